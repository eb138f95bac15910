package app.info;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

import app.network.ValueHolder;
import app.util.PathUtils;

public class AppInfoBean extends ValueHolder {
	
	@JSONField(
		name = "appId",
		alternateNames = { "app_id", "appId", "gameId", "packageId", "package_id" },
		defaultValue = "1"
	)
	public int appId;
	
	@JSONField(
		name = "version_code",
		alternateNames = { "version_code", "versionCode", "versionId" }
	)
	public int versionCode;
	
	@JSONField(
		alternateNames = { "package_name", "packageName" },
		name = "package_name"
	)
	public String packageName;

	@JSONField(
		name = "realPackageName"
	)
	public String realPackageName;

	@JSONField(
		name = "realInstallPackageName"
	)
	public String realInstallPackageName;

	@JSONField(
		name = "downloadSize",
		alternateNames = { "downloadSize", "download_size" }
	)
	public long downloadSize;
	
	@JSONField(
		name = "versionName",
		alternateNames = { "version_name", "appVersionName", "versionName" }
	)
	public String versionName;
	
	@JSONField(
		name = "title",
		alternateNames = { "title", "appTitle", "name", "appName" }
	)
	public String title;
	
	@JSONField(
		name = "icon"
	)
	public String icon;
	
	@JSONField(
		name = "downloadUrl",
		alternateNames = { "download_url", "downloadUrl", "staticDownloadUrl" }
	)
	public String downloadUrl;
	
	@JSONField(
		name = "tip"	
	)
	public String tip;
	
	@JSONField(
		name = "specialNotes"
	)
	public String specialNotes;
	
	@JSONField(
		name = "updates_log",
		alternateNames = { "updates_log", "updatesLog" }
	)
	public String updatesLog;
	
	/**
	 * Local state, never written out when serialized: whether the app ships arm64 libraries (see
	 * SplitAppManager); starts true.
	 */
	@JSONField(
		serialize = false
	)
	public boolean shown = true;
	
	@JSONField(
		serialize = false
	)
	public boolean selected = false;

	public VSDownloadFileBean toDownloadFileBean() {
		VSDownloadFileBean fileBean = new VSDownloadFileBean();
		fileBean.totalBytes = downloadSize;
		// A non-empty realPackageName takes precedence over packageName, and the chosen name also
		// names the download file.
		if(!TextUtils.isEmpty(this.realPackageName)) {
			fileBean.packageName = this.realPackageName;
		} else {
			fileBean.packageName = this.packageName;
		}
		fileBean.versionCode = this.versionCode;
		fileBean.versionName = this.versionName;
		fileBean.appName = this.title;
		fileBean.icon = this.icon;
		fileBean.downloadUrl = this.downloadUrl;
		// With packageName "a.b", no realPackageName and versionCode 12, the file comes from
		// getDownloadFile("a.b", "12").
		fileBean.downloadFile = PathUtils.getDownloadFile(fileBean.packageName, String.valueOf(fileBean.versionCode));
		return fileBean;
	}
}
