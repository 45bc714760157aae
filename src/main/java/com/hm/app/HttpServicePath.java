/*
 * Builds the full request addresses for the app's back-end actions as public static strings. Each
 * is formed by joining a shared scheme-and-host prefix, a port from the nested Port enum and a
 * fixed path. The strings are computed once, in declaration order, when the class is loaded, and
 * callers read the fields directly whenever they send a request. changeServer swaps the prefix and
 * then reassigns every address field with the same formulas, so after it returns all addresses
 * point at the new host. Because the fields are plain mutable statics, a string copied out before
 * changeServer runs keeps the old host.
 */
package com.hm.app;

/**
 * No instances are needed, since every member is static. Each address is written twice: once in
 * its field initializer and once in changeServer. A new endpoint must be added in both places with
 * the same formula, or it will keep the load-time prefix after a server switch while the others
 * move. Several fields hold identical strings, for example upPersonalInfo and UP_PERSONAL_INFO, or
 * NoticeByGroup, NoticeByGroupBy and QUERY_NOTICE. They are still separate variables, so editing
 * one formula leaves the others as they were.
 */
public class HttpServicePath {

	/**
	 * Every other address except the template one starts with this prefix. It holds the scheme and
	 * host and ends in a colon, so the port digits appended next complete the host part of the
	 * URL. It must stay declared above the fields that read it, because Java rejects reading a
	 * static field by its simple name in an initializer placed before its declaration. Its
	 * load-time value only matters until changeServer replaces it.
	 */
	public static String MAIN = "http://203.0.113.10:";
	/**
	 * Unlike every other field, this spreadsheet template address is not built from MAIN or Port
	 * at load time. It carries its own host and a port written into the literal, so editing MAIN's
	 * initializer does not move it. changeServer later rebuilds it as MAIN followed by that same
	 * port and path, and from then on it follows the chosen host.
	 */
	public static String WELRIZO_TEMPLATE = "http://www.app-server.example:9093/template/welrizo-template.xlsx";
	// 登录账户
	public static String LOGIN = MAIN + Port.AUTH + "/201502/welrizo/service/auth/login.action";
	// 生成验证码
	public static String SEND_MOBILE_VALIDATE_CODE = MAIN + Port.AUTH
			+ "/201501/welrizo/service/auth/sendMobileValidateCode.action";
	// 验证验证码
	public static String CHECK_REGISTER_VALIDATE_CODE = MAIN + Port.AUTH
			+ "/201501/welrizo/service/auth/checkRegisterValidateCode.action";
	// 注册提交
	public static String REGISTER = MAIN + Port.AUTH + "/201502/welrizo/service/auth/register.action";
	// 更新umeng友盟推送device token
	public static String UP_UMENG_DEVICE_TOKEN = MAIN + Port.AUTH
			+ "/201501/welrizo/service/auth/addUmeng.action";
	// 密码恢复
	public static String RECOVER = MAIN + Port.AUTH + "/201502/welrizo/service/auth/recover.action";

	// 查询地区（找个地方）
	public static String Query_All_Area = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/common/queryAllArea.action";

	// 参考价列表
	public static String QUERY = MAIN + Port.MATERIALS + "/201501/welrizo/service/query/query.action";

	// 个人参考价市场搜集
	public static String QUERY_LAST = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/query/queryLast.action";
	// 品牌列表
	public static String Query_All_MaterialType = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/common/queryAllMaterialType.action";
	// 品牌查询
	public static String QUERY_REFER = MAIN + Port.MATERIALS
			+ "/201502/welrizo/service/material/queryRefer.action";
	// 品牌查询（参考价）/market根据月份统计
	public static String QUERY_REFER_MONTH = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/queryReferMonth.action";
	// 品牌查询详情
	public static String QUERY_REFER_DETAIL = MAIN + Port.MATERIALS
			+ "/201502/welrizo/service/material/queryReferDetail.action";
	// 参考价：品牌查询走势图
	public static String QUERY_REFER_TENDENCY = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/queryReferTendency.action";
	// 参考价：品牌查询企业信息查询
	public static String QUERY_MARKET_DETAIL = MAIN + Port.MATERIALS
			+ "/201502/welrizo/service/material/queryMarketDetail.action";
	// 参考价：品牌查询企业价查询
	public static String QUERY_MARKET = MAIN + Port.MATERIALS
			+ "/201502/welrizo/service/material/queryMarket.action";
	// 个人查询
	public static String QUERY_PERSONAL = MAIN + Port.WORK
			+ "/201502/welrizo/service/my/queryPersonal.action";

	// 个人信息查询（通讯录）(参数：token、personalNo，编辑信息)
	public static String QUERY_PERSONAL_INFO = MAIN + Port.WORK
			+ "/201502/welrizo/service/my/queryPersonalInfo.action";
	// 个人信息查询（通讯录）(参数：token、开启状态)
	public static String QUERY_SIMPLE_PERSONAL_INFO = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/querySimplePersonal.action";
	// 查通讯录未读消息数量
	public static String QUERY_PERSONAL_COUNT = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/queryPersonalCount.action";
	// 标记人
	public static String SHARE_PERSONAL = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/sharePersonal.action";
	// 查询企业价报价时选项内容
	public static String QUERY_MS_ENUM = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/common/queryAllMSEnum.action";
	// 收藏参考价
	public static String COLLECT_REFER_PRICE = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/collectReferPrice.action";
	// 标记参考价
	public static String SHARE_REFER_PRICE = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/shareReferPrice.action";
	// 标记市场价
	public static String SHARE_MARKET = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/shareMarket.action";
	// 推荐参考价
	public static String COMMEND_REFER_PRICE = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/commendReferPrice.action";
	// 推荐给好友市场价
	public static String COMMEND_MARKET = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/commendMarket.action";
	// 收藏市场价
	public static String COLLECT_MARKET = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/collectMarket.action";
	// 提问广场（列表）进入时候接口
	public static String QUERY_BLOG = MAIN + Port.DISTRICT
			+ "/201502/welrizo/service/community/queryBlog.action";
	// 个人（新）queryPersonalBlog.action
	public static String QUERY_PERSONAL_BLOG = MAIN + Port.DISTRICT
			+ "/201502/welrizo/service/community/queryPersonalBlog.action";
	// 最新提问广场
	public static String QUERY_LATEST_BLOG = MAIN + Port.DISTRICT
			+ "/201501/welrizo/service/community/queryLatestBlog.action";
	// 新增提问
	public static String ADD_BLOG = MAIN + Port.DISTRICT
			+ "/201501/welrizo/service/community/addBlog.action";
	// 提问回答详情
	public static String QUERY_BLOG_DETAIL = MAIN + Port.DISTRICT
			+ "/201502/welrizo/service/community/queryBlogDetail.action";
	// 删除提问（问题、回答）
	public static String REMOVE_BLOG = MAIN + Port.DISTRICT
			+ "/201501/welrizo/service/community/removeBlog.action";
	// 标记提问、回答
	public static String SHARE_BLOG = MAIN + Port.DISTRICT
			+ "/201501/welrizo/service/community/shareBlog.action";
	// 推荐给好友回答
	public static String COMMEND_BLOG = MAIN + Port.DISTRICT
			+ "/201501/welrizo/service/community/commendBlog.action";
	// 新建回答
	public static String ADD_BLOG_COMMENT = MAIN + Port.DISTRICT
			+ "/201501/welrizo/service/community/addBlogComment.action";
	// 回答列表
	public static String QUERY_BLOG_COMMENT = MAIN + Port.DISTRICT
			+ "/201501/welrizo/service/community/queryBlogComment.action";

	// 更新个人信息
	public static String upPersonalInfo = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/updatePersonal.action";
	// 通知按分组查询
	public static String NoticeByGroup = MAIN + Port.FRIEND
			+ "/201502/welrizo/service/notice/queryNotice.action";
	// 清除所有通知
	public static String RemoveNotice = MAIN + Port.FRIEND
			+ "/201501/welrizo/service/notice/removeAllNotice.action";

	// 通知关注查询
	public static String FocusGroup = MAIN + Port.FRIEND
			+ "/201501/welrizo/service/notice/queryGroupNotice.action";
	// 通知按分组查询（参考价）
	public static String NoticeByGroupBy = MAIN + Port.FRIEND
			+ "/201502/welrizo/service/notice/queryNotice.action";
	// 通知发送
	public static String NOTICE = MAIN + Port.FRIEND
			+ "/201501/welrizo/service/notice/notice.action";
	// 本地聊天记录分页查询
	public static String QUERY_BY_NOTICE = MAIN + Port.FRIEND
			+ "/201501/welrizo/service/notice/queryByNotice.action";
	// 个人消息查询（全部）
	public static String QUERY_NOTICE = MAIN + Port.FRIEND
			+ "/201502/welrizo/service/notice/queryNotice.action";

	// 查询个人对应的评论
	public static String QUERY_PERSONAL_COMMENT = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/queryPersonalComment.action";
	// 添加个人评论
	public static String ADD_PERSONAL_COMMENT = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/addPersonalComment.action";
	// 更新个人照片
	public static String UPDATE_PERSONAL_IMAGE = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/updatePersonalImage.action";
	// 提供图片导入
	public static String ADD_MARKET_IMG_IMPORT = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/addMarketImgImport.action";
	// 查询市场价导入详情
	public static String QUERY_MARKET_IMG_IMPORT = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/queryMarketImgImport.action";

	// 新增市场价导入
	public static String ADD_MARKET_IMPORT = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/addMarketImport.action";
	// 市场价导入数据查询：
	public static String QUERY_MARKET_IMPORT = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/queryMarketImport.action";
	// 新增标签
	public static String ADD_lABLE = MAIN + Port.WORK + "/201501/welrizo/service/my/addPersonalTag.action";
	// 删除标签
	public static String DELETE_lABLE = MAIN + Port.WORK + "/201501/welrizo/service/my/removePersonalTag.action";
	// 推荐标签
	public static String COMMEND_PERSONAL_TAG = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/commendPersonalTag.action";
	// 查询职位
	public static String QUREY_DRECTION = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/common/queryJobDirection.action";
	// 查询供应列表
	public static String QUERY_COLLECT_MT = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/queryCollectMt.action";
	// 供应收藏与取消
	public static String COLLECT_MT = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/collectMt.action";
	// 查询供应商家列表
		public static String QUERY_PROVIDE = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryPersonalMarket.action";
	// 查询供应详情
	public static String QUERY_MARKET_MT = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/queryPersonalMarketMt.action";
	// 更新个人信息
	public static String UP_PERSONAL_INFO = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/updatePersonal.action";
	// 添加证书
	public static String ADD_CERTIFICATION = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/addCertification.action";
	// 更新证书
	public static String UPDATE_CERTIFICATION = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/updateCertification.action";
	// 删除个人证书
	public static String REMOVE_CERTIFICATION = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/removeCertification.action";
	// 删除提供商家
	public static String DELET_MARKET = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/removeAllMarket.action";
	// 新增(修改)提供商市场价
	public static String UP_MARKET = MAIN + Port.MATERIALS+ "/201502/welrizo/service/material/addMarket.action";
	// 提供商市场价详情
	public static String QUERY_MARK_DETAIL = MAIN + Port.MATERIALS
			+ "/201502/welrizo/service/material/queryMarketDetail.action";
	// 提供商市场价修改
	public static String MODIFY_MARK = MAIN + Port.MATERIALS
			+ "/201502/welrizo/service/material/updateMarket.action";
	// 本地 市场价余额判断收藏等费用

	public static String QUERY_MARKET_COLLECT = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/queryMarketCollect.action";
	// 本地 参考价余额判断收藏等费用

	public static String QUERY_REFERPRICE_COLLECT = MAIN + Port.MATERIALS
			+ "/201501/welrizo/service/material/queryReferPriceCollect.action";
	// 查询用户的证书，修改名片信息
	public static String QUERY_CERTIFICATION = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/queryCertification.action";
	// 附近的人
	public static String QUEARY_AROUND = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/queryCoordPersonal.action";;
	// 随机查看
	public static String QUEARY_MAP_PERSON_INFO = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/queryCoordPersonalInfo.action";;

	// 地理、活动、指数推送
	public static String ADD_PUSH = MAIN + Port.NOTIFY + "/201501/welrizo/service/push/addPush.action";
	// 查看推送 type=1 地理 type=2 活动 type=3 指数
	public static String QUERY_PUSH = MAIN + Port.NOTIFY
			+ "/201501/welrizo/service/push/queryMyPush.action";
	// 查询推送（by type、article） type=1 地理、 type=2 活动、type=3 指数、type=4 评论供应商
	public static String QUERY_BY_PUSH = MAIN + Port.NOTIFY
			+ "/201501/welrizo/service/push/queryMyByPush.action";
	// 推送发现提交数据
	public static String QUERY_PUSH_PERSONAL = MAIN + Port.NOTIFY
			+ "/201501/welrizo/service/push/queryPushPersonal.action";
	// 回复评论 article=0 地理、article=1 参考价、article=2 活动、article=3 指数
	public static String REPLY_BY_PUSH = MAIN + Port.NOTIFY
			+ "/201501/welrizo/service/push/replyPush.action";

	// 个人消费（type=1 所有 type=2 参考价、type=3 推送）
	public static String QUERY_PERSONAL_PAY = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/pay/queryPersonalPay.action";
	// 购买参考价
	public static String QUERY_REFER_PRICE_AT_BUY = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/pay/queryReferPriceAtBuy.action";
	// 购买记录（参考价 queryPersonalReferPay）
	public static String QUERY_PERSONAL_REFER_PAY = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/pay/queryPersonalReferPay.action";
	// 购买记录 （推送queryPersonalPushPay）
	public static String QUERY_PERSONAL_PUSH_PAY = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/pay/queryPersonalPushPay.action";
	// 确认购买查询参考价
	public static String BUY_REFER_PRICE = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/pay/buyReferPrice.action";
	// 确认购买查询推送
	public static String BUY_REFER_PUSH = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/pay/buyReferPush.action";
	// 确认拨打信息电话
	public static String ENSURE_PHONE_CALL = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/ensurePhoneCall.action";
	// 确认聊天信息
	public static String ENSURE_CHAT_CALL = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/ensureChatCall.action";

	// 上传位置信息
	public static String UP_LOCATION = MAIN + Port.WORK
			+ "/201501/welrizo/service/my/updateCurrentCoord.action";
	// 购买（卖家）电话拨打 type=1 电话联系已加入通讯录 type=2 电话联系 type=3 必和买家聊天 type=5
	// 推送拨打（卖家）电话
	public static String BUY_CALL = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/pay/buyCall.action";

	// 小社通投诉提交数据
	public static String ADD_ACCUSE = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/after/addAccuse.action";

	// 当前版本和数据库配置项版本
	public static String VERSION_UP = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/after/versionUp.action";
	// 投诉类型（参考价 type=1、市场价 type=2、提问广场 type=3 个人info type=4 ）
	public static String QUERY_ACCUSE = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/common/queryAccuse.action";
	// 帮助中心
	public static String QUERY_HELPER = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/after/queryHelper.action";
	// 用户反馈提交数据
	public static String USER_FEEDBACK = MAIN + Port.PUBLIC
			+ "/201501/welrizo/service/after/addFeedback.action";
	// 心跳同步数据量
	public static String HEART = MAIN + Port.AUTH + "/201501/welrizo/service/auth/heart.action";
	//app引导页查
	public static String QUERY_FIRST = MAIN + Port.PUBLIC + "/201502/welrizo/service/after/queryFirst.action";
	//提问广场随机查询状态开启/关闭
    public static String ALLOW_BLOG = MAIN + Port.PUBLIC + "/201501/welrizo/service/community/allowBlog.action";
    //查询提问广场随机状态
    public static String QUERY_AB_PERSONAL = MAIN + Port.PUBLIC + "/201501/welrizo/service/community/queryAbPersonal.action";
	
	 //查询供需状态
	 public static String QUERY_DEMAND=MAIN+Port.PUBLIC+"/201501/welrizo/service/material/queryDemand.action";
	 //保存供需状态
	 public static String SAVE_DEMAND = MAIN + Port.PUBLIC+"/201501/welrizo/service/material/saveDemand.action";
	 //分页查询供需市场价
	public static String QUERY_PERSONAL_DEMAND = MAIN + Port.PUBLIC+"/201501/welrizo/service/material/queryPersonalDemand.action"; 
	//删除供需
    public static String DELETE_DEMAND = MAIN + Port.PUBLIC+"/201501/welrizo/service/material/deleteDemand.action";
   //随机供应商家
    public static String QUERY_RANDOM_PERSONAL=MAIN + Port.PUBLIC+"/201501/welrizo/service/my/queryRandomPersonal.action";
	 //查询市场价走势图
	 public static String QUERY_SCT_TENDENCY=MAIN+ Port.PUBLIC+"/201501/welrizo/service/material/querySctTendency.action";
	 //查询报价收藏信息个数
	 public static String QUERY_SCT_PRICE_COLLECT=MAIN+ Port.PUBLIC+"/201501/welrizo/service/material/querySctPriceCollect.action";
    //分页查询企业报价（厂家/商家）
	 public static String QUERY_SCT = MAIN  + Port.PUBLIC+ "/201501/welrizo/service/material/querySct.action";
     //查询供需详情
	 public static String QUERY_SCT_DETAIL = MAIN  + Port.PUBLIC+ "/201501/welrizo/service/material/querySctDetail.action";
	 //推荐给好友供需报价查看
	 public static String COMMEND_SCT_PRICE = MAIN  + Port.PUBLIC+ "/201501/welrizo/service/material/commendSctPrice.action";
	 //标记供需报价
	 public static String SHARE_SCT_PRICE = MAIN  + Port.PUBLIC+ "/201501/welrizo/service/material/shareSctPrice.action"; 
	 //个人供需状态收藏
	 public static String COLLECT_SCT_PRICE = MAIN  + Port.PUBLIC+ "/201501/welrizo/service/material/collectSctPrice.action"; 
	//查询供需报价详情
	public static String  QUERY_DEMAND_DETAIL = MAIN + Port.PUBLIC+"/201501/welrizo/service/material/queryDemandDetail.action"; 
    //标记供需状态
	public static String SHARE_DEMAND = MAIN+Port.PUBLIC+"/201501/welrizo/service/material/shareDemand.action";
    //推荐给好友供需状态
	public static String COMMEND_DEMAND = MAIN+Port.PUBLIC+"/201501/welrizo/service/material/commendDemand.action";
    //收藏
	public static String COLLECT_DEMAND = MAIN+Port.PUBLIC+"/201501/welrizo/service/material/collectDemand.action";
    //查询供需收藏个数
	public static String QUERY_DEMAND_COLLECT= MAIN + Port.PUBLIC+"/201501/welrizo/service/material/queryDemandCollect.action"; 
	 
	/**
	 * Names the service groups that the addresses are routed to, each carrying the port number
	 * used in its URLs. Concatenating a constant with a string calls toString, so MAIN + Port.AUTH
	 * + "/..." inserts the port digits between the prefix and the path, not the constant name. For
	 * example, with a value of 9095, MAIN + Port.WORK +
	 * "/201501/welrizo/service/my/collectMt.action" yields MAIN, then "9095", then the path.
	 */
	public static enum Port {
		/**
		 * All seven constants hold the same value, so the groups differ only in name. Giving one
		 * constant a different number would move only the endpoints whose formulas use it. It
		 * would do so both at load time and inside changeServer, since both read the enum rather
		 * than a copied number.
		 */
		AUTH(9095), PUBLIC(9095), WORK(9095), // 工作人脉
		FRIEND(9095), NOTIFY(9095), DISTRICT(9095), MATERIALS(9095);// 工厂区域
	
		/**
		 * The initial zero is always overwritten by the constructor, which every constant goes
		 * through, so no constant ever exposes zero. The field is private and never reassigned
		 * afterwards, so each constant's number stays fixed for the life of the program.
		 */
		private int value = 0;

		/**
		 * Stores the number given in the constant list. Only those constant declarations can
		 * invoke an enum constructor, so that list is the one place where the ports are set.
		 */
		private Port(int value) {
			// Runs once per constant when Port is first used. That happens while the first
			// Port-based address field of the outer class is being initialized, so every constant
			// has its number before any URL is concatenated.
			this.value = value;
		}

		// 返回端口号字符串，用于拼接地址
		@Override
		public String toString() {
			// String.valueOf(int) renders the number in plain decimal with no grouping or padding,
			// so 9095 becomes "9095". This override is what makes string concatenation produce
			// digits instead of the constant's name, such as "AUTH". Code that needs the name must
			// call name(), since toString no longer returns it.
			return String.valueOf(value);
		}
	}
	
	/**
	 * Points every address at a different server without restarting the program. The argument
	 * becomes the new prefix, so it must have the same shape as MAIN: scheme and host ending in a
	 * colon, because each formula appends port digits directly after it. The argument is not
	 * checked. A null reference is rendered as the text "null" by Java string concatenation, which
	 * gives addresses that begin with that word. Fields read after the call carry the new host,
	 * while any string a caller stored earlier still carries the old one.
	 */
	public static void changeServer(String pathTmp)
	{

		// This assignment must come first, because every following formula reads MAIN. The other
		// fields do not track MAIN on their own: their strings were built once, and they change
		// here only because each one is explicitly reassigned below.
		MAIN = pathTmp;
		
		// Unlike the load-time value, this template address is built from the new prefix. It
		// relies on that prefix ending in a colon so that the port digits at the start of the
		// literal attach to the host. It takes no port from the enum, so changing a Port value
		// never affects it.
		WELRIZO_TEMPLATE = MAIN + "9093/template/welrizo-template.xlsx";
		
		// 登录账户
		LOGIN = MAIN + Port.AUTH + "/201502/welrizo/service/auth/login.action";
		// 生成验证码
		SEND_MOBILE_VALIDATE_CODE = MAIN + Port.AUTH
				+ "/201501/welrizo/service/auth/sendMobileValidateCode.action";
		// 验证验证码
		CHECK_REGISTER_VALIDATE_CODE = MAIN + Port.AUTH
				+ "/201501/welrizo/service/auth/checkRegisterValidateCode.action";
		// 注册提交
		REGISTER = MAIN + Port.AUTH + "/201502/welrizo/service/auth/register.action";
		// 更新umeng友盟推送device token
		UP_UMENG_DEVICE_TOKEN = MAIN + Port.AUTH
				+ "/201501/welrizo/service/auth/addUmeng.action";
		// 密码恢复
		RECOVER = MAIN + Port.AUTH + "/201502/welrizo/service/auth/recover.action";

		// 查询地区（找个地方）
		Query_All_Area = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/common/queryAllArea.action";

		// 参考价列表
		QUERY = MAIN + Port.MATERIALS + "/201501/welrizo/service/query/query.action";

		// 品牌列表
		Query_All_MaterialType = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/common/queryAllMaterialType.action";
		// 品牌查询
		QUERY_REFER = MAIN + Port.MATERIALS
				+ "/201502/welrizo/service/material/queryRefer.action";
		// 品牌查询（参考价）/market根据月份统计
		QUERY_REFER_MONTH = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryReferMonth.action";
		// 品牌查询详情
		QUERY_REFER_DETAIL = MAIN + Port.MATERIALS
				+ "/201502/welrizo/service/material/queryReferDetail.action";
		// 参考价：品牌查询走势图
		QUERY_REFER_TENDENCY = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryReferTendency.action";
		// 参考价：品牌查询企业信息查询
		QUERY_MARKET_DETAIL = MAIN + Port.MATERIALS
				+ "/201502/welrizo/service/material/queryMarketDetail.action";
		// 参考价：品牌查询企业价查询
		QUERY_MARKET = MAIN + Port.MATERIALS
				+ "/201502/welrizo/service/material/queryMarket.action";
		// 个人查询
		QUERY_PERSONAL = MAIN + Port.WORK
				+ "/201502/welrizo/service/my/queryPersonal.action";

		// 个人信息查询（通讯录）(参数：token、personalNo，编辑信息)
		QUERY_PERSONAL_INFO = MAIN + Port.WORK
				+ "/201502/welrizo/service/my/queryPersonalInfo.action";
		// 个人信息查询（通讯录）(参数：token、开启状态)
		QUERY_SIMPLE_PERSONAL_INFO = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/querySimplePersonal.action";
		// 查通讯录未读消息数量
		QUERY_PERSONAL_COUNT = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/queryPersonalCount.action";
		// 标记人
		SHARE_PERSONAL = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/sharePersonal.action";
		// 查询企业价报价时选项内容
		QUERY_MS_ENUM = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/common/queryAllMSEnum.action";
		// 收藏参考价
		COLLECT_REFER_PRICE = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/collectReferPrice.action";
		// 标记参考价
		SHARE_REFER_PRICE = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/shareReferPrice.action";
		// 标记市场价
		SHARE_MARKET = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/shareMarket.action";
		// 推荐参考价
		COMMEND_REFER_PRICE = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/commendReferPrice.action";
		// 推荐给好友市场价
		COMMEND_MARKET = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/commendMarket.action";
		// 收藏市场价
		COLLECT_MARKET = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/collectMarket.action";
		// 提问广场（列表）进入时候接口
		QUERY_BLOG = MAIN + Port.DISTRICT
				+ "/201502/welrizo/service/community/queryBlog.action";
		// 个人（新）queryPersonalBlog.action
		QUERY_PERSONAL_BLOG = MAIN + Port.DISTRICT
				+ "/201502/welrizo/service/community/queryPersonalBlog.action";
		// 最新提问广场
		QUERY_LATEST_BLOG = MAIN + Port.DISTRICT
				+ "/201501/welrizo/service/community/queryLatestBlog.action";
		// 新增提问
		ADD_BLOG = MAIN + Port.DISTRICT
				+ "/201501/welrizo/service/community/addBlog.action";
		// 提问回答详情
		QUERY_BLOG_DETAIL = MAIN + Port.DISTRICT
				+ "/201502/welrizo/service/community/queryBlogDetail.action";
		// 删除提问（问题、回答）
		REMOVE_BLOG = MAIN + Port.DISTRICT
				+ "/201501/welrizo/service/community/removeBlog.action";
		// 标记提问、回答
		SHARE_BLOG = MAIN + Port.DISTRICT
				+ "/201501/welrizo/service/community/shareBlog.action";
		// 推荐给好友回答
		COMMEND_BLOG = MAIN + Port.DISTRICT
				+ "/201501/welrizo/service/community/commendBlog.action";
		// 新建回答
		ADD_BLOG_COMMENT = MAIN + Port.DISTRICT
				+ "/201501/welrizo/service/community/addBlogComment.action";
		// 回答列表
		QUERY_BLOG_COMMENT = MAIN + Port.DISTRICT
				+ "/201501/welrizo/service/community/queryBlogComment.action";

		// 更新个人信息
		upPersonalInfo = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/updatePersonal.action";
		// 通知按分组查询
		NoticeByGroup = MAIN + Port.FRIEND
				+ "/201502/welrizo/service/notice/queryNotice.action";
		// 清除所有通知
		RemoveNotice = MAIN + Port.FRIEND
				+ "/201501/welrizo/service/notice/removeAllNotice.action";

		// 通知关注查询
		FocusGroup = MAIN + Port.FRIEND
				+ "/201501/welrizo/service/notice/queryGroupNotice.action";
		// 通知按分组查询（参考价）
		NoticeByGroupBy = MAIN + Port.FRIEND
				+ "/201502/welrizo/service/notice/queryNotice.action";
		// 通知发送
		NOTICE = MAIN + Port.FRIEND
				+ "/201501/welrizo/service/notice/notice.action";
		// 本地聊天记录分页查询
		QUERY_BY_NOTICE = MAIN + Port.FRIEND
				+ "/201501/welrizo/service/notice/queryByNotice.action";

		// 查询个人对应的评论
		QUERY_PERSONAL_COMMENT = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/queryPersonalComment.action";
		// 添加个人评论
		ADD_PERSONAL_COMMENT = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/addPersonalComment.action";
		// 更新个人照片
		UPDATE_PERSONAL_IMAGE = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/updatePersonalImage.action";
		// 提供图片导入
		ADD_MARKET_IMG_IMPORT = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/addMarketImgImport.action";
		// 查询市场价导入详情
		QUERY_MARKET_IMG_IMPORT = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryMarketImgImport.action";

		// 新增市场价导入
		ADD_MARKET_IMPORT = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/addMarketImport.action";
		// 市场价导入数据查询：
		QUERY_MARKET_IMPORT = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryMarketImport.action";
		// 新增标签
		ADD_lABLE = MAIN + Port.WORK + "/201501/welrizo/service/my/addPersonalTag.action";
		// 删除标签
		DELETE_lABLE = MAIN + Port.WORK + "/201501/welrizo/service/my/removePersonalTag.action";
		// 推荐标签
		COMMEND_PERSONAL_TAG = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/commendPersonalTag.action";
		// 查询职位
		QUREY_DRECTION = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/common/queryJobDirection.action";
		// 查询供应列表
		QUERY_COLLECT_MT = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/queryCollectMt.action";
		// 供应收藏与取消
		COLLECT_MT = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/collectMt.action";
		// 查询供应商家列表
		QUERY_PROVIDE = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryPersonalMarket.action";
		// 查询供应详情
		QUERY_MARKET_MT = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryPersonalMarketMt.action";
		// 更新个人信息
		UP_PERSONAL_INFO = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/updatePersonal.action";
		// 添加证书
		ADD_CERTIFICATION = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/addCertification.action";
		// 更新证书
		UPDATE_CERTIFICATION = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/updateCertification.action";
		// 删除个人证书
		REMOVE_CERTIFICATION = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/removeCertification.action";
		// 删除提供商家
		DELET_MARKET = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/removeAllMarket.action";
		// 新增(修改)提供商市场价
		UP_MARKET = MAIN + Port.MATERIALS + "/201502/welrizo/service/material/addMarket.action";
		// 提供商市场价详情
		QUERY_MARK_DETAIL = MAIN + Port.MATERIALS
				+ "/201502/welrizo/service/material/queryMarketDetail.action";
		// 提供商市场价修改
		MODIFY_MARK = MAIN + Port.MATERIALS
				+ "/201502/welrizo/service/material/updateMarket.action";
		// 本地 市场价余额判断收藏等费用

		QUERY_MARKET_COLLECT = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryMarketCollect.action";
		// 本地 参考价余额判断收藏等费用

		QUERY_REFERPRICE_COLLECT = MAIN + Port.MATERIALS
				+ "/201501/welrizo/service/material/queryReferPriceCollect.action";
		// 查询用户的证书，修改名片信息
		QUERY_CERTIFICATION = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/queryCertification.action";
		// 附近的人
		QUEARY_AROUND = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/queryCoordPersonal.action";;
		// 随机查看
		QUEARY_MAP_PERSON_INFO = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/queryCoordPersonalInfo.action";;

		// 地理、活动、指数推送
		ADD_PUSH = MAIN + Port.NOTIFY + "/201501/welrizo/service/push/addPush.action";
		// 查看推送 type=1 地理 type=2 活动 type=3 指数
		QUERY_PUSH = MAIN + Port.NOTIFY
				+ "/201501/welrizo/service/push/queryMyPush.action";
		// 查询推送（by type、article） type=1 地理、 type=2 活动、type=3 指数、type=4 评论供应商
		QUERY_BY_PUSH = MAIN + Port.NOTIFY
				+ "/201501/welrizo/service/push/queryMyByPush.action";
		// 推送发现提交数据
		QUERY_PUSH_PERSONAL = MAIN + Port.NOTIFY
				+ "/201501/welrizo/service/push/queryPushPersonal.action";
		// 回复评论 article=0 地理、article=1 参考价、article=2 活动、article=3 指数
		REPLY_BY_PUSH = MAIN + Port.NOTIFY
				+ "/201501/welrizo/service/push/replyPush.action";

		// 个人消费（type=1 所有 type=2 参考价、type=3 推送）
		QUERY_PERSONAL_PAY = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/pay/queryPersonalPay.action";
		// 购买参考价
		QUERY_REFER_PRICE_AT_BUY = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/pay/queryReferPriceAtBuy.action";
		// 购买记录（参考价 queryPersonalReferPay）
		QUERY_PERSONAL_REFER_PAY = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/pay/queryPersonalReferPay.action";
		// 购买记录 （推送queryPersonalPushPay）
		QUERY_PERSONAL_PUSH_PAY = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/pay/queryPersonalPushPay.action";
		// 确认购买查询参考价
		BUY_REFER_PRICE = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/pay/buyReferPrice.action";
		// 确认购买查询推送
		BUY_REFER_PUSH = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/pay/buyReferPush.action";
		// 确认拨打信息电话
		ENSURE_PHONE_CALL = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/ensurePhoneCall.action";
		// 确认聊天信息
		ENSURE_CHAT_CALL = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/ensureChatCall.action";

		// 上传位置信息
		UP_LOCATION = MAIN + Port.WORK
				+ "/201501/welrizo/service/my/updateCurrentCoord.action";
		// 购买（卖家）电话拨打 type=1 电话联系已加入通讯录 type=2 电话联系 type=3 必和买家聊天 type=5 推送拨打（卖家）电话
		BUY_CALL = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/pay/buyCall.action";

		// 小社通投诉提交数据
		ADD_ACCUSE = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/after/addAccuse.action";

		// 当前版本和数据库配置项版本
		VERSION_UP = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/after/versionUp.action";
		// 投诉类型（参考价 type=1、市场价 type=2、提问广场 type=3 个人info type=4 ）
		QUERY_ACCUSE = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/common/queryAccuse.action";
		// 帮助中心
		QUERY_HELPER = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/after/queryHelper.action";
		// 用户反馈提交数据
		USER_FEEDBACK = MAIN + Port.PUBLIC
				+ "/201501/welrizo/service/after/addFeedback.action";
		// 心跳同步数据量
		HEART = MAIN + Port.AUTH + "/201501/welrizo/service/auth/heart.action";
		//app引导页查
		QUERY_FIRST = MAIN + Port.PUBLIC + "/201502/welrizo/service/after/queryFirst.action";
		// 个人参考价市场搜集
		QUERY_LAST = MAIN + Port.PUBLIC + "/201501/welrizo/service/query/queryLast.action";
		//提问广场随机查询状态开启/关闭
		ALLOW_BLOG = MAIN + Port.PUBLIC + "/201501/welrizo/service/community/allowBlog.action";
		//查询提问广场随机状态
		QUERY_AB_PERSONAL = MAIN + Port.PUBLIC + "/201501/welrizo/service/community/queryAbPersonal.action";
		// 个人消息查询（全部）
		QUERY_NOTICE = MAIN + Port.FRIEND
				+ "/201502/welrizo/service/notice/queryNotice.action";
		//查询供需状态
		QUERY_DEMAND = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/queryDemand.action";
		//保存供需状态
		SAVE_DEMAND = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/saveDemand.action";
		//分页查询供需市场价
		QUERY_PERSONAL_DEMAND = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/queryPersonalDemand.action";
		//删除供需
		DELETE_DEMAND = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/deleteDemand.action";
		//随机供应商家
		QUERY_RANDOM_PERSONAL = MAIN + Port.PUBLIC + "/201501/welrizo/service/my/queryRandomPersonal.action";
		//查询市场价走势图
		QUERY_SCT_TENDENCY = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/querySctTendency.action";
		//查询报价收藏信息个数
		QUERY_SCT_PRICE_COLLECT = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/querySctPriceCollect.action";
		//分页查询企业报价（厂家/商家）
		QUERY_SCT = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/querySct.action";
		//查询供需详情
		QUERY_SCT_DETAIL = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/querySctDetail.action";
		//推荐给好友供需报价查看
		COMMEND_SCT_PRICE = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/commendSctPrice.action";
		//标记供需报价
		SHARE_SCT_PRICE = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/shareSctPrice.action";
		//个人供需状态收藏
		COLLECT_SCT_PRICE = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/collectSctPrice.action";
		//查询供需报价详情
		QUERY_DEMAND_DETAIL = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/queryDemandDetail.action";
		//标记供需状态
		SHARE_DEMAND = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/shareDemand.action";
		//推荐给好友供需状态
		COMMEND_DEMAND = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/commendDemand.action";
		//收藏
		COLLECT_DEMAND = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/collectDemand.action";
		//查询供需收藏个数
		QUERY_DEMAND_COLLECT = MAIN + Port.PUBLIC + "/201501/welrizo/service/material/queryDemandCollect.action";
	
	}
}
