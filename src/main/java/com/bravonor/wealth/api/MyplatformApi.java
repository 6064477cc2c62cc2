package com.bravonor.wealth.api;

import com.bravonor.wealth.interfaces.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有接口，参数都以表单POST到 ApiHttpClient.API_URL 下的路径
 */
public class MyplatformApi {

	private static Map<String, String> params(String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	// 登录，password为MD5
	public static void getUserInformation(String phone, String password, Callback<String> callback) {
		ApiHttpClient.post("user/login", params("phone", phone, "password", password), callback);
	}

	// 注册
	public static void UserRegister(String phone, String password, String code, Callback<String> callback) {
		ApiHttpClient.post("user/register", params("phone", phone, "password", password, "code", code), callback);
	}

	// 注册验证码
	public static void getSmsCode(String phone, Callback<String> callback) {
		ApiHttpClient.post("user/sms", params("phone", phone), callback);
	}

	// 忘记密码验证码
	public static void ForgetPassWord(String phone, Callback<String> callback) {
		ApiHttpClient.post("user/forget", params("phone", phone), callback);
	}

	// 重置密码
	public static void ResetPass(String phone, String password, String code, Callback<String> callback) {
		ApiHttpClient.post("user/reset", params("phone", phone, "password", password, "code", code), callback);
	}

	// 修改密码，oldpass为MD5
	public static void ChangePass(String uid, String oldpass, String newpass, Callback<String> callback) {
		ApiHttpClient.post("user/changepass", params("uid", uid, "oldpass", oldpass, "newpass", newpass), callback);
	}

	// 意见反馈
	public static void SendAdvice(String uid, String content, Callback<String> callback) {
		ApiHttpClient.post("user/advice", params("uid", uid, "content", content), callback);
	}

	// 保存个人资料，空的字段不修改
	public static void SaveUserInformation(String uid, String password, String headimage, String content, String sex,
			String name, Callback<String> callback) {
		ApiHttpClient.post("user/save", params("uid", uid, "password", password, "headimage", headimage, "content",
				content, "sex", sex, "name", name), callback);
	}

	// 收藏
	public static void AddUserKeep(String uid, String aid, Callback<String> callback) {
		ApiHttpClient.post("keep/add", params("uid", uid, "aid", aid), callback);
	}

	// 取消收藏
	public static void CancleUserKeep(String uid, String aid, Callback<String> callback) {
		ApiHttpClient.post("keep/cancel", params("uid", uid, "aid", aid), callback);
	}

	// 是否已收藏
	public static void GetUserKeepState(String uid, String aid, Callback<String> callback) {
		ApiHttpClient.post("keep/state", params("uid", uid, "aid", aid), callback);
	}

	// 浏览足迹
	public static void addUserFoot(String uid, String aid, Callback<String> callback) {
		ApiHttpClient.post("foot/add", params("uid", uid, "aid", aid), callback);
	}

	// 分享后推荐
	public static void addRecomment(String uid, String aid, Callback<String> callback) {
		ApiHttpClient.post("recommend/add", params("uid", uid, "aid", aid), callback);
	}

	// 首页文章
	public static void getHomeArticle(String uid, String start, String end, String channel, Callback<String> callback) {
		ApiHttpClient.post("article/home", params("uid", uid, "start", start, "end", end, "channel", channel), callback);
	}

	// 赚钱文章
	public static void getEarnArticle(String start, String end, Callback<String> callback) {
		ApiHttpClient.post("article/earn", params("start", start, "end", end), callback);
	}

	// 收藏列表
	public static void getUserKeep(String start, String end, String uid, Callback<String> callback) {
		ApiHttpClient.post("keep/list", params("uid", uid, "start", start, "end", end), callback);
	}

	// 足迹列表
	public static void getUserFoot(String uid, String start, String end, Callback<String> callback) {
		ApiHttpClient.post("foot/list", params("uid", uid, "start", start, "end", end), callback);
	}

	// 推荐列表
	public static void getRecomment(String uid, String start, String end, Callback<String> callback) {
		ApiHttpClient.post("recommend/list", params("uid", uid, "start", start, "end", end), callback);
	}

	// 收入
	public static void UserIncome(String uid, String start, String end, Callback<String> callback) {
		ApiHttpClient.post("user/income", params("uid", uid, "start", start, "end", end), callback);
	}

	// 余额排行
	public static void BalanceRank(String uid, String start, String end, Callback<String> callback) {
		ApiHttpClient.post("user/rank", params("uid", uid, "start", start, "end", end), callback);
	}

	// 粉丝
	public static void Fance(String uid, String start, String end, Callback<String> callback) {
		ApiHttpClient.post("user/fans", params("uid", uid, "start", start, "end", end), callback);
	}

	// 提现记录
	public static void WithDrawRecord(String uid, String start, String end, Callback<String> callback) {
		ApiHttpClient.post("cash/record", params("uid", uid, "start", start, "end", end), callback);
	}

	// 提现申请，payway 1支付宝 2微信
	public static void SendWithDrawCash(String uid, String payway, String amount, String alipay, String realname,
			String weixin, Callback<String> callback) {
		ApiHttpClient.post("cash/apply", params("uid", uid, "payway", payway, "amount", amount, "alipay", alipay,
				"realname", realname, "weixin", weixin), callback);
	}
}
