package com.rensavex.host.callback;

public class HostStub {
}
