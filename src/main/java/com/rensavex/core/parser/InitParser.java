/*
 * Maps the initialization response into an InitData object. ResponseParser.parse URL-decodes the
 * raw text, builds the JSONObject, checks status against CODE_OK and only then calls parseJson
 * here, handing its result to the callback's onSuccess. Each server key is read through JsonUtil
 * and copied into one InitData setter, with several integer flags turned into booleans and a few
 * values given fallbacks. Any exception thrown while mapping is caught in parse(), which then
 * reports CODE_JSON_PARSE to the callback instead of a result.
 */
package com.rensavex.core.parser;

import android.content.Context;

import com.rensavex.common.util.JsonUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.core.bean.InitData;

import org.json.JSONObject;

/**
 * 初始化接口回调数据解析模块 <br>
 * 
 */
public class InitParser extends ResponseParser {

	/**
	 * Returned by getTag so the base parser's debug, warn and error logs carry this class's tag.
	 */
	private static final String TAG = Logger.makeTag("InitParser");

	/**
	 * 构造函数，传递网络请求标识
	 * @param ctx
	 * 			Application Context
	 * @param protocol
	 * 			网络请求标识
	 * @param callback
	 * 			请求结果回调函数接口
	 */
	public InitParser(Context ctx, int protocol, ResultCallback callback) {
		// The base constructor calls ctx.getApplicationContext(), so ctx must not be null; the
		// callback may be null, in which case results and errors are silently dropped.
		super(ctx, protocol, callback);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * Reached only when status equals CODE_OK; a non-OK status is handled in parse() from the
	 * error and errorMsg keys without calling this.
	 */
	@Override
	protected InitData parseJson(JSONObject jsonObj) {
		InitData initData = new InitData();
		initData.setInitURLValidFlag(JsonUtil.getInt(jsonObj, "validflag"));
		initData.setContent(JsonUtil.getString(jsonObj, "content"));
		initData.setProtocolKey(JsonUtil.getString(jsonObj, "k"));
		initData.setPayUrl(JsonUtil.getString(jsonObj, "payurl"));
		initData.setLoginUrl(JsonUtil.getString(jsonObj, "loginurl"));
		initData.setAccountUrl(JsonUtil.getString(jsonObj, "accounturl"));
		initData.setDownloadUrl(JsonUtil.getString(jsonObj, "downloadurl"));
		initData.setReportUrl(JsonUtil.getString(jsonObj, "logurl"));
		// leastcustombill arrives as a string; if it is not a parsable number, Float.parseFloat
		// throws and the whole initialization is reported as CODE_JSON_PARSE rather than returning
		// InitData.
		initData.setFleastcustombill(Float.parseFloat(JsonUtil.getString(jsonObj, "leastcustombill")));
		// 客服电话
		initData.setServicePhone(JsonUtil.getString(jsonObj, "servicephone"));
		// 充值中心完整地址
		initData.setRechargeUrl(JsonUtil.getString(jsonObj, "rechargeurl"));
		// 完整论坛地址
		initData.setForumUrl(JsonUtil.getString(jsonObj, "bbsurl"));
		// 完整帮助地址
		initData.setHelpUrl(JsonUtil.getString(jsonObj, "helpurl"));
		// 完整官网地址
		initData.setOfficialUrl(JsonUtil.getString(jsonObj, "weburl"));
		// 完整同步登陆地址
		initData.setSyncLoginUrl(JsonUtil.getString(jsonObj, "syncloginurl"));
		// 消息中心地址
		initData.setMsgUrl(JsonUtil.getString(jsonObj, "mu"));
		// 礼包列表页面地址
		initData.setPacketListUrl(JsonUtil.getString(jsonObj, "gpurl"));
		// 应用程序包名
		initData.setAppPackageName(JsonUtil.getString(jsonObj, "pn"));
		// 汇率：小于等于 0 时按 1 处理
		float rate = JsonUtil.getFloat(jsonObj, "rate");
		// A rate of 0 or -2.5 is replaced by 1.0, while 6.5 passes through unchanged.
		if (rate <= 0) {
			rate = 1.0f;
		}
		initData.setRate(rate);
		// 显示的货币类型
		initData.setCurrency(JsonUtil.getString(jsonObj, "currency"));
		// 软件更新地址
		initData.setUpdateUrl(JsonUtil.getString(jsonObj, "updateurl"));
		// 更新标识：0：不更新；1：更新
		initData.setUpdateFlag(JsonUtil.getInt(jsonObj, "updateflag"));
		// 关闭精彩活动小弹框时提示信息
		initData.setTipInfo(JsonUtil.getString(jsonObj, "tipinfo"));
		// 代充代金券标识：0：不显示；1：显示
		initData.setShowVoucher(JsonUtil.getInt(jsonObj, "vflag") != 0);
		// 未读公告标识
		initData.setNoticeFlag(JsonUtil.getInt(jsonObj, "nflag"));
		// 游戏是否采用SDK标识
		initData.setSdkFlag(JsonUtil.getInt(jsonObj, "sdkflag"));
		// 公告标题
		initData.setNoticeTitle(JsonUtil.getString(jsonObj, "nt"));
		// 公告地址
		initData.setNoticeUrl(JsonUtil.getString(jsonObj, "nurl"));
		// 登陆页面小弹框展现次数
		initData.setShowNoticeCount(JsonUtil.getInt(jsonObj, "st"));
		// 礼包 id，缺省为 "0"
		initData.setGiftId(JsonUtil.optString(jsonObj, "gid", "0"));
		// Flags mapped with != 0 count any nonzero value as on, so 2 gives true, whereas appflag
		// and qreg further down use == 1, where 2 gives false.
		initData.setServerFlag(JsonUtil.getInt(jsonObj, "serverflag") != 0);
		// 渠道版悬浮按钮全局开关
		initData.setBuoyFlag(JsonUtil.getInt(jsonObj, "buoyflag") != 0);
		// 错误日志开关
		initData.setLogFlag(JsonUtil.getInt(jsonObj, "logflag") != 0);
		// 支付划算度标识
		initData.setPayDiscountFlag(JsonUtil.getInt(jsonObj, "paydiscountflag") != 0);
		// 支付退出游戏提示标志
		initData.setExitFlag(JsonUtil.getInt(jsonObj, "eg") != 0);
		// 上报标志
		initData.setReportFlag(JsonUtil.getInt(jsonObj, "rd"));
		// android 广告联盟 ID
		initData.setAdsId(JsonUtil.getString(jsonObj, "ap"));
		// android 广告联盟 Key
		initData.setAdsKey(JsonUtil.getString(jsonObj, "ak"));
		// android 是否收集广告跟踪地址
		initData.setAdsFlag(JsonUtil.getInt(jsonObj, "es"));
		// 自定义金额选项标识，固定为 0
		initData.setCustomBillFlag(0);
		//随机金额的上限
		initData.setSpMaxBill(JsonUtil.getInt(jsonObj, "spmaxbill"));
		// 退出弹窗开关（默认为0，关闭；如果为1，开启）
		initData.setExitPopupFlag(JsonUtil.getInt(jsonObj, "ecou"));
		// 退出弹窗内容
		initData.setExitAdContent(JsonUtil.getString(jsonObj, "ec"));
		//跳转类型（0：WEB，1：下载类游戏）
		initData.setExitAdClickEvent(JsonUtil.getInt(jsonObj, "edoc"));
		//跳转地址（如果为0，则为网游地址，如果为1，则为下载地址）
		initData.setExitAdUrl(JsonUtil.getString(jsonObj, "edu"));
		//客服QQ
		initData.setQq(JsonUtil.getString(jsonObj, "serviceqq"));
		//找回密码地址
		initData.setAppealUrl(JsonUtil.getString(jsonObj, "zhss"));
		//用户使用协议链接
		initData.setUserAgreementUrl(JsonUtil.getString(jsonObj, "uaurl"));
		initData.setLinkId(JsonUtil.getString(jsonObj, "linkid"));
		//是否显示助手的入口按钮，0为不显示，1为展示
		initData.setShowAppBtn(JsonUtil.getInt(jsonObj, "appflag") == 1);
		initData.setOwoc(JsonUtil.getString(jsonObj, "owoc"));
		//游戏开发商找回密码
		initData.setAppealGuildUrl(JsonUtil.getString(jsonObj, "findpwdurl"));
		// 是否显示快速注册
		initData.setShowQuickRegister(JsonUtil.getInt(jsonObj, "qreg") == 1);
		// 快速注册按钮文案
		initData.setRegBtnText(JsonUtil.getString(jsonObj, "regtext"));
		// parse() passes this object to notifySuccess; fields whose keys were absent hold whatever
		// JsonUtil returns for a missing key.
		return initData;
	}
}
