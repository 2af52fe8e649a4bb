package com.rensavex.common;

import android.content.Context;
import android.view.View;

import com.mibetia.my.sdk.R;
import com.rensavex.common.util.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

    @Test
    public void resUtilFindsResourcesByNameWithRJavaIds() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(R.string.my_sure, ResUtil.getStringId(ctx, "my_sure"));
        assertEquals("确定", ResUtil.getString(ctx, "my_sure"));
        assertEquals(R.layout.my_dialog, ResUtil.getLayoutId(ctx, "my_dialog"));
        View root = ResUtil.inflateLayout(ctx, "my_dialog", null);
        assertNotNull(ResUtil.findView(root, "my_content_tv"));
    }
}
