package com.melleno.selene;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Root checks run at launch and at service start. run returns 0 when none fires, else the code of
 * the first check that did: 1 an su binary on a system path, 2 a build signed with test keys,
 * 3 a root management app installed.
 */
public class RootDetector
{
    public static final int NOT_ROOTED         = 0;
    public static final int ROOT_SU_BINARY     = 1;
    public static final int ROOT_TEST_KEYS     = 2;
    public static final int ROOT_MANAGER_APP   = 3;

    private static final String[] SU_PATHS = {
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/su/bin/su", "/system/app/Superuser.apk"
    };

    private static final String[] ROOT_PACKAGES = {
        "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser",
        "com.topjohnwu.magisk", "com.thirdparty.superuser", "com.yellowes.su"
    };

    public static int run(Context context)
    {
        for (String path : SU_PATHS)
        {
            if (new File(path).exists())
            {
                CLogger.LogInsecureAlwaysCopyToADB(300, 0, "RootDetector::run - Found " + path);
                return ROOT_SU_BINARY;
            }
        }

        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys"))
        {
            CLogger.LogInsecureAlwaysCopyToADB(300, 0, "RootDetector::run - Build signed with test keys");
            return ROOT_TEST_KEYS;
        }

        PackageManager pm = context.getPackageManager();
        for (String pkg : ROOT_PACKAGES)
        {
            try
            {
                pm.getPackageInfo(pkg, 0);
                CLogger.LogInsecureAlwaysCopyToADB(300, 0, "RootDetector::run - Found root app " + pkg);
                return ROOT_MANAGER_APP;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // not installed
            }
        }
        return NOT_ROOTED;
    }
}
