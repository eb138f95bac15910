/*
 * Upload credentials and paths returned as JSON, with helpers that trim the m3u8 address to the
 * part after "media/" and test whether an existing key was returned.
 */
package app.upload2;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadTokenBean {
	
	@JSONField(
		name = "keyPrefix"
	)
	public String keyPrefix;
	
	@JSONField(
		name = "uploadToken"
	)
	public String uploadToken;
	
	@JSONField(
		name = "domain"
	)
	public String domain;
	
	@JSONField(
		name = "existedKey"
	)
	public String existedKey;
	
	@JSONField(
		name = "m3u8Url"
	)
	public String m3u8Url;
	
	public String getRelativeM3u8Url() {
		// Cuts at the first "media/", so "cdn/media/v/1.m3u8" gives "v/1.m3u8". Without that
		// marker the full value is returned, and null or empty input gives an empty string.
		if(!TextUtils.isEmpty(m3u8Url)) {
			int startPos = m3u8Url.indexOf("media/");
			if(startPos != -1) {
				// skip past "media/"
				return m3u8Url.substring(startPos + 6);
			} else {
				return m3u8Url;
			}
		} else {
			return "";
		}
	}
	
	public boolean hasExistedKey() {
		return !TextUtils.isEmpty(existedKey);
	}
}
