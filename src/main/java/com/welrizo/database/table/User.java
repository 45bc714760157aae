/*
 * Holds one person's profile, as received in list results and as kept locally. Only the four
 * annotated fields are table columns, so a copy restored through DaoService brings back just the
 * id, login name, session id and password; every other field comes back at its default. The
 * getters turn raw values into display text, falling back to fixed Chinese placeholder strings
 * when a field is empty or zero.
 */
package com.welrizo.database.table;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpTagDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;
import com.welrizo.ui.activity.personal.business.HttpResultDomainMSEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@DatabaseTable
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * personalId is the primary key, so createOrUpdate replaces a row with the same id instead of
	 * adding one.
	 */
	@DatabaseField(id = true)
	public String personalId;
	public int pushNmber = 0;
	public int pushAssistantNumber = 0;
	@DatabaseField
	public String loginName;
	// 昵称
	public String personalName;
	public HttpObject conductClass;
	public String portrait;
	public String email;
	public String qq;
	public String wechat;
	public String microblog;
	public String company;
	public boolean status;
	public String sctName;
	public boolean online;
	@DatabaseField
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
	/**
	 * 事务提醒
	 */
	public int noticeCount;
	public int notice;
	public int certAuthCount;
	/**
	 * 认证
	 */
	public int certCount;
	public int marketCount;
	public int collectCount;
	/**
	 * 钱包金额
	 */
	public double wallet;
	public double fund;
	public double present;
	/**
	 * 公海（0：关闭；1：开启）
	 */
	public int visible;
	public String mobile;
	public int referCount;
	public int referPrice; // 转介绍奖励
	public int businessCompleteRate;
	public int personalCompleteRate;
	public int businessRate;
	public int personalRate;
	public List<HttpTagDomain> tags;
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
	public HttpObject location;
	public HttpQueryDirectionDomain.HttpQueryDirectionData jobDirection;
	public String personalSummary;
	@DatabaseField
	public String pwd;
	/**
	 * MinMax is a non-static inner class, so each instance keeps a reference to the User that
	 * created it.
	 */
	public MinMax phoneControl;
	public MinMax chatControl;
	public List<HttpObject> serviceArea;
	public HttpResultDomainMSEnum.MSEnumData choose;
	public int chatPrice;
	public int phonePrice;
	public List<HttpObject> collectMt;
	// 身份认证
	public int identifionAuth;
	// 商家认证
	public int businessAuth;
	// 专家认证
	public int specialistAuth;
	// 算力
	public int power;
	public int supassPowerRate;
	public int shareCoord;

	public User() {

	}

	public User(String id, String name) {
		this.personalId = id;
		this.personalName = name;
	}

	public String getWallet() {
		// stripTrailingZeros drops redundant decimals: 12.50 gives "12.5", while 100.0 gives
		// "1E+2" because toString switches to exponent form for a negative scale.
		return BigDecimal.valueOf(wallet).stripTrailingZeros().toString();
	}

	public String getChatPrice() {
		// A price of zero is replaced by the free-consultation label; any other value, including a
		// negative one, is shown as the plain integer.
		String price = chatPrice + "";
		if (chatPrice == 0) {
			price = "免费咨询";
		}
		return price;
	}

	public String getPhonePrice() {
		String price = phonePrice + "";
		if (phonePrice == 0) {
			price = "免费咨询";
		}
		return price;
	}

	public String getPosition() {
		// With company only, the result is "company". With job only, it is " job" with a leading
		// space. With both, it is "company job". With neither, it is the placeholder text.
		String position = "";
		if (!TextUtils.isEmpty(company)) {
			position = company;
		}
		if (!TextUtils.isEmpty(job)) {
			position += (" " + job);
		}
		if (TextUtils.isEmpty(position)) {
			position = "职位信息未填写";
		}
		return position;
	}

	public String getType() {
		String type = "";
		// With no classification object, the result is an empty string; otherwise HttpObject
		// builds the path using the two-character-per-level material rules.
		if (conductClass != null) {
			type = conductClass.getFullNameByType(EnumUtil.ObjectType.Material);
		}
		return type;
	}

	public String getJobDirection() {
		return jobDirection == null ? "未填写" : jobDirection.getName();
	}

	public boolean isSupplier() {
		return true;
	}

	public boolean isMan() {
		// An empty sex or exactly the male character counts as male; any other value is treated as
		// female.
		return (TextUtils.isEmpty(sex) || sex.equals("男"));
	}

	public boolean needComplete() {
		// The profile counts as incomplete if the name or company is empty or no job direction is
		// set; job and other fields are not checked.
		return (TextUtils.isEmpty(personalName) || TextUtils.isEmpty(company) || jobDirection == null);
	}

	public class MinMax implements Serializable {

		private static final long serialVersionUID = 1L;
		public int min;
		public int max;
	}
}
