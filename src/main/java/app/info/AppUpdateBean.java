/*
 * Update info layered on the app metadata, with integer flags read through helper checks. Only the
 * value 1 means must-update or open, and a subjectId of 0 means none.
 */
package app.info;

import com.alibaba.fastjson.annotation.JSONField;

public class AppUpdateBean extends AppInfoBean {
	
	@JSONField(
		name = "released_datetime"
	)
	public long releasedDatetime;
	
	@JSONField(
		name = "must_update_flag"
	)
	public int mustUpdateFlag;
	
	@JSONField(
		name = "subjectId"
	)
	public int subjectId;
	
	@JSONField(
		name = "openFlag"
	)
	public int openFlag;
	
	@JSONField(
		name = "whatsnew"
	)
	public String whatsNew;
	
	@JSONField(
		name = "updateDetails"
	)
	public String updateDetails;

	public boolean hasSubjectId() {
		return subjectId != 0;
	}
	
	/**
	 * Any value but 1 counts as not open, including a missing field that parses to 0.
	 */
	public boolean isNotOpen() {
		return openFlag != 1;
	}
	
	public boolean isMustUpdate() {
		return mustUpdateFlag == 1;
	}
}
