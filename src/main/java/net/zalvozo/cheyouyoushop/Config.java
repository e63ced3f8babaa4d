/*
 * Holds the constants shared by the request code. They cover the server endpoint, the client
 * version, the action names and the JSON key names. They also cover paging values and status codes
 * and labels. Some keys share one wire string: KEY_ACTION_TYPE and KEY_STATUS are both "status",
 * and KEY_PAGE_NUMBER/KEY_ORDER_PAGE_NUM and KEY_PAGE_SIZE/KEY_ORDER_PAGE_SIZE are pairwise equal,
 * so either name produces the same field.
 */
package net.zalvozo.cheyouyoushop;

public class Config {
	// 服务器地址
	public static final String SERVER_URL = "http://api.shop.example/api/request.php";
	
	// 客户端版本号
	public static final String VERSION_VALUE = "1.0.0";

	public static final String ACTION_LOGIN = "sellerLogin";
	
	public static final String ACTION_CHANGE_PASSWORD = "sellerUppwd";
	
	public static final String ACTION_APPOINT_MAINTAIN = "bespeakList";
	
	public static final String ACTION_MAINTAIN_ACTION = "bespeakOk";
	
	public static final String ACTION_CONTACT = "sellerService";
	
	public static final String ACTION_ORDER_RECORD = "sellerOrder";
	
	public static final String ACTION_UPDATE_VERSION = "verUpgrade";
	
	public static final String KEY_HEADER = "header";
	
	public static final String KEY_ACTION = "action";
	
	public static final String KEY_BODY = "body";
	
	public static final String KEY_VERSION = "version";

	public static final String KEY_DATA = "data";

	public static final String KEY_PAGE_NUMBER = "page_num";
	
	public static final String KEY_CONTENT = "content";
	
	/**
	 * Ten items are requested per page.
	 */
	public static final int REQUESET_PAGE_SIZE = 10;
	
	/**
	 * PULL_DOWN (2) and PULL_UP (1) are two distinct direction codes, so a caller can tell them
	 * apart.
	 */
	public static final int PULL_DOWN = 2;
	
	public static final int PULL_UP = 1;
	
	public static final String KEY_PAGE_SIZE = "page_size";
	
	public static final String KEY_ACTION_TYPE = "status";
	
	/**
	 * Also used as the intent extra key that carries "0" or "1" from ChangePasswordActivity to
	 * ConfirmPasswordActivity.
	 */
	public static final String KEY_STATUS = "status";
	
	public static final String ACTIO_SCAN = "sortInfo";
	
	/**
	 * The handle-action codes run from "1" to "4"; "3" and "4" equal ARRIVED_STATUS and
	 * CANCELED_STATUS.
	 */
	public static final String HANDLE_ACTION_ACCEPT = "1";
	
	public static final String HANDLE_ACTION_FINISH = "2";
	
	public static final String KEY_MAITAIN_STATUS =  "state";
	
	public static final String UPDATE_TYPE_S = "s_ver";
	
	public static final String UPDATE_TYPE_VERSION = "vernum";
	
	// 登录
	public static final String KEY_USER_NAME = "loginname";
	
	public static final String KEY_PSW = "passwd";
	
	public static final String KEY_TOKEN = "token";
	
	public static final String KEY_SHOP_NAME = "shopName";
	
	public static final String KEY_SHOP_ID = "shopid";
	
	public static final String KEY_STATUSCODE = "statusCode";
	
	public static final String KEY_ID = "id";

	public static final String KEY_DATE = "uptime";
	
	public static final String KEY_TIME = "time";
	
	public static final String KEY_MONEY = "money";

	public static final String KEY_IS_REQ_ENCRYPT = "param_encry";	
	
	public static final String KEY_IS_RESP_ENCRYPT = "return_encry";
	
	public static final String KEY_MSG = "msg";
	
	public static final String KEY_UPDATE_TYPE = "vertype";
	
	// 修改密码
	public static final String KEY_OLD_PWD = "oldpwd";
	
	public static final String KEY_NEW_PWD = "newpwd";
	
	public static final String KEY_CONFIRM_PWD = "truenewpwd";
	
	// 订单
	public static final String KEY_ORDER_TYPE = "sortmark";
	
	public static final String KEY_SERVICE_ID = "service_id";
	
	public static final String KEY_ORDER_PAGE_NUM = "page_num";
	
	public static final String KEY_ORDER_PAGE_SIZE = "page_size";
	
	// 状态值
	public static final int STATUS_SUCCESS = 200;
	
	/**
	 * Each label pairs with the _STATUS code of the same prefix: 未处理 "0", 处理中 "1", 未到店 "2", 已到店
	 * "3", 已取消 "4".
	 */
	public static final String HANDLING = "处理中"; 

	public static final String UNHANDLE = "未处理"; 

	public static final String ARRIVED = "已到店"; 
	
	public static final String CANCELED = "已取消"; 
	
	public static final String UNARRIVE = "未到店"; 
	
	public static final String HANDLING_STATUS = "1";

	public static final String UNHANDLE_STATUS = "0"; 

	public static final String ARRIVED_STATUS = "3"; 
	
	public static final String HANDLE_ACTION_ARRIVED = "3";
	
	public static final String HANDLE_ACTION_CANCEL = "4";
	
	public static final String CANCELED_STATUS = "4";
	
	public static final String UNARRIVE_STATUS = "2";

}
