/*
 * Declares the login contract: constants for info and error codes, the callback interfaces through
 * which asynchronous steps report back, and the steps and setters that an implementation provides.
 * LoginManager sequences these steps, and LoginGhome implements them.
 */
package com.dalretra.g3eye.model.login;

import com.dalretra.g3eye.app.ConfigManager;
import com.dalretra.g3eye.data.UserInfo;
import com.dalretra.g3eye.model.load.Msg;

public interface LoginHelper {
	class LoginInfo {
		/**
		 * 初始化密码
		 */
		public static final int LOGIN_INIT_PSW = 6;

		/**
		 * 隐藏返回
		 */
		public static final int LOGIN_HIDE_BACK = 7;
	}

	/**
	 * The error codes 14 to 17 are carried inside a Msg. LoginGhome sends LOGIN_NET_ERR when an
	 * APN is not available.
	 */
	class LoginErrInfo {

		/**
		 * 登录错误（通用）
		 */
		public static final int LOGIN_ERR = 14;

		/**
		 * 用户名、密码错误
		 */
		public static final int LOGIN_PWD_ERR = 15;

		/**
		 * 人数满了
		 */
		public static final int LOGIN_USER_FULL_ERR = 16;
		
		/**
		 * 网络连接失败
		 */
		public static final int LOGIN_NET_ERR = 17;
	}
	
	interface LoginMessageCallback {
		/**
		 * 正确所需信息
		 */
		void okMsg(Msg msg);
		
		/**
		 * 错误所需信息
		 */
		void ErrMsg(Msg msg);
		
	}

	/**
	 * 初始化登录所需数据，看是要取缓存数据还是默认数据
	 */
	public void initLoginData();

	/**
	 * 初始化使用代理值
	 */
	void initUseProxy();

	/**
	 * 功能登录流程
	 */
	void login();
	/**
	 * 网络激活流程
	 * 
	 * @param callback
	 */
	void activateNET(LoginAPNCallback callback);
	/**
	 * APN激活流程
	 * 
	 * @param callback
	 */
	void activateComAPN(LoginAPNCallback callback);
	/**
	 * 获取代理流程
	 * 
	 * @param callback
	 */
	void getProxy(LoginProxyCallback callback);

	/**
	 * The implementation does not log in itself. It hands the finished parameters to this
	 * callback.
	 */
	public interface LoginCallback {

		/**
		 * 把登录所需数据交给调用方，开始登录
		 */
		void startLogin(LoginPara loginPara);


	}

	/**
	 * Each activation reports exactly one of these two outcomes, which decides whether the login
	 * sequence continues.
	 */
	public interface LoginAPNCallback {
		//apn激活成功
		void apnOK();
		//apn激活失败
		void apnFail();
	}
	
	public interface LoginProxyCallback {
		//代理获取成功
		void getProxy();
		//代理获取失败
		void getProxyFail();
	}
	/**
	 * In LoginGhome, configuration and user must be set before loginStart, because initLoginData
	 * reads both.
	 */
	public void setConfiguration(ConfigManager configuration);
	public void setLoginPara(LoginPara loginPara);
	public void setUserInfo(UserInfo user);
	public void setLoginCallback(LoginCallback callback);
	/**
	 * 封装后执行login流程，并提供入口
	 */
	public void loginStart();
	/**
	 * 退出时中断线程
	 */
	public void cutOffLogin(boolean cutLogin);
	public void setLoginMessage(LoginMessageCallback loadMessageCallback);
}
