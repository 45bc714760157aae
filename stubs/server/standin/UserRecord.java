package standin;

import java.util.List;
import java.util.Map;

/**
 * A user as the stand-in keeps it. The public fields carry the names and JSON shapes of the app's
 * com.welrizo.database.table.User, so a reply of this object parses into HttpUserDomain.data.
 * Transient fields are the server's own (password hash, device token, position) and never sent.
 * No Gson types here: tests use this class from Robolectric's sandbox, which has its own Gson.
 */
public class UserRecord {

	public String personalId;
	public String loginName;
	public String personalName;
	public Obj conductClass;
	public String portrait;
	public String email;
	public String qq;
	public String wechat;
	public String microblog;
	public String company;
	public boolean status;
	public String sctName;
	public boolean online;
	public String sessionId;
	public String invitCode;
	public String subAccount;
	public String subToken;
	public String voipPwd;
	public String voipAccount;
	public int contactRate;
	public String job;
	public int infoRate;
	public int demandCount;
	public int blogCount;
	public int latestBlogCount;
	public int noticeCount;
	public int notice;
	public int certAuthCount;
	public int certCount;
	public int marketCount;
	public int collectCount;
	/** Money: no endpoint gives any; only a test's own call may (Store.user(...).wallet = ...). */
	public double wallet;
	public double fund;
	public double present;
	public int visible;
	public String mobile;
	public int referCount;
	public int referPrice;
	public int businessCompleteRate;
	public int personalCompleteRate;
	public int businessRate;
	public int personalRate;
	/** List of {tagPersonalId, name, commend, commended, createPersonalId, id}. */
	public List<Map<String, Object>> tags = new java.util.ArrayList<Map<String, Object>>();
	public int pushCount;
	public List<String> umengTags;
	public int acceptPush;
	public int acceptPhone;
	public int acceptChat;
	public String identiftion;
	public String identiftionImage;
	public String sex;
	public int month;
	public int year;
	public Obj location;
	public Direction jobDirection;
	public String personalSummary;
	public MinMax phoneControl;
	public MinMax chatControl;
	public List<Obj> serviceArea;
	/** {color, unit, meter, thickness, height, breadth, level, basal, place}: lists of strings. */
	public Map<String, List<String>> choose;
	public int chatPrice;
	public int phonePrice;
	public List<Obj> collectMt;
	public int identifionAuth;
	public int businessAuth;
	public int specialistAuth;
	public int power;
	public int supassPowerRate;
	public int shareCoord;

	/** MD5 hex of the password, as the app sends it. */
	public transient String pwd;
	public transient String deviceToken;
	public transient double lon, lat;
	public transient long coordTime;

	public static class MinMax {
		public int min;
		public int max;
	}
}
