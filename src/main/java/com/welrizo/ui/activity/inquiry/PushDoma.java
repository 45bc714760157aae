/*
 * Serializable record of a push, holding its time, an int type and a nested payload of push text
 * and material type.
 */
package com.welrizo.ui.activity.inquiry;

import java.io.Serializable;

public class PushDoma implements Serializable {

    private static final long serialVersionUID = 1L;
    public long time; // 推荐时间
    public int type;
   public PushData data;

    public class PushData implements Serializable {
        public String push;
        public String pushMaterialType; // 物料资源名称
    }
}
