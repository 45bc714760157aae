/*
 * String keys under which one page hands values to the next. Sender and receiver must both use the
 * same constant. Every value in this class is distinct, so two different keys never overwrite each
 * other within one set of passed values. Changing a string here changes the key for every user of
 * that constant at once.
 */
package com.welrizo.comm.uitl;

public class ExtraUtil {

    /**
     * 前一个页面传值
     */
    public static final String ARGS_ID = "args_id";
    public static final String ARGS_TYPE = "args_type";
    public static final String ARGS_JOB_DIRECTION = "args_jobDirection";
    public static final String ARGS_QUERY_TYPE = "args_query_type";
    public static final String ARGS_QUERY_ID = "args_query_id";
    public static final String ARGS_VALUE = "args_value";
    public static final String ARGS_URL = "args_url";
    public static final String ARGS_TITLE = "args_title";

	/**
	 * Keys from here to ARGS_IDS carry the settings of a selection page, such as limits and which
	 * options to show.
	 */
	public static final String ARGS_NAME = "args_name";
    public static final String ARGS_AREA = "args_area";
    public static final String ARGS_LOCATION = "args_location";
    public static final String ARGS_NOTNULL = "args_notNull";
    public static final String ARGS_SHOWCHECK = "args_showCheck";
    public static final String ARGS_CHECKCHILD = "args_checkChild";
    public static final String ARGS_SINGULAR = "args_singular";
    public static final String ARGS_MINLEVEL = "args_minLevel";
    public static final String ARGS_MINCOUNT = "args_minCount";
    public static final String ARGS_MATERIALTYPE = "args_materialType";
    /**
     * Differs from ARGS_ID only by the trailing s; the two are separate keys.
     */
    public static final String ARGS_IDS = "args_ids";

    /**
     * Keys for on-off options passed between pages.
     */
    public static final String ARGS_NEW_ALERTS = "args_new_alerts";
    public static final String ARGS_VOICE = "args_voice";
    public static final String ARGS_VIBRATION = "args_vibration";
    public static final String ARGS_DISTURB = "args_disturb";
    public static final String ARGS_LIST = "args_list";
    public static final String ARGS_KEY = "args_key";

    /**
     * General-purpose keys for passing a whole payload, an object or a result back.
     */
    public static final String ARGS_DATA = "args_data";
    public static final String ARGS_OBJ = "args_obj";
    public static final String ARGS_RESULT = "args_result";

    public static final String ARGS_SHOWLIST = "args_showList";
}
