/*
 * Holds a server reply whose data is a list of inquiry push entries. Each entry carries its own
 * helpers that turn the cost list, the company and job, and the sex field into display values.
 */
package com.welrizo.ui.activity.inquiry;

import android.text.TextUtils;

import com.welrizo.domain.HttpImageDomain;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;

import java.util.List;

/**
 * 询价推送列表数据封装实体类
 */
public class HttpResultDomaInquiryPushList extends HttpResultDomain {
    private static final long serialVersionUID = 1L;
    public List<InquiryPushList> data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing reply object.
     */
    public class InquiryPushList {
        public String id;
        public String personalId;
        public String personalName;
        public String mobile;
        public String name;
        public HttpQueryDirectionDomain.HttpQueryDirectionData jobDirection;
        public String company;
        public String job;
        public String brand;
        public String sex;
        public String purpose;
        public List<String> cost;
        public String count;
        public String summary;
        public String otherSummary;
        public String date;
        public String time;
        public List<HttpImageDomain> images;
        public String portrait;
        public String content;
        public String audio;
        public int audioTime;
        public int status;
        public String level;
        public int replyCount;
        public int byPushCount;//被推送数量
        public int power;

        /**
         * Joins the cost entries with commas and then cuts the trailing comma; for example,
         * ["10","20"] gives "10,20", and a null or empty list gives "".
         */
        public String getCost() {
            String result = "";
            if (cost != null && cost.size() > 0) {
                for (String item : cost) {
                    result = result + item + ",";
                }
                result = result.substring(0, result.length() - 1);
                return result;
            }
            return result;
        }

        /**
         * Company comes first, then a space and the job; with only a job set, the result keeps a
         * leading space, for example " manager".
         */
        public String getPosition() {
            String position = "";
            if (!TextUtils.isEmpty(company)) {
                position = company;
            }
            if (!TextUtils.isEmpty(job)) {
                position = position + " " + job;
            }
            return position;
        }

        /**
         * An empty sex field counts as male, so only a non-empty value other than 男 returns false.
         */
        public boolean isMan() {
            return TextUtils.isEmpty(sex) || sex.equals("男");
        }
    }

}
