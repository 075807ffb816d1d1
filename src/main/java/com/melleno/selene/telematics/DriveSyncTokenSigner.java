package com.melleno.selene.telematics;

import com.melriro.mobile.android.common.ResultCallback;
import com.melriro.mobile.android.common.TokenSigner;

/**
 * Signs the SDK's JWTs through the host app's signing endpoint (DriveSync.doSignJwt); the signed
 * token comes back through the telematicsOnJwtSigned platform function.
 */
public class DriveSyncTokenSigner implements TokenSigner {
	@Override
	public void sign(String unsignedToken, ResultCallback<String> callback) {
		DriveSync.getInstance().doSignJwt(unsignedToken, callback);
	}
}
