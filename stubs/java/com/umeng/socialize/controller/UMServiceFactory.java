// Stand-in for the Umeng social SDK's factory, which no registry here serves: it hands out a share service
// that uses Android's own share.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
