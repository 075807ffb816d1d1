package com.melriro.mobile.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.melriro.mobile.android.common.Directories;
import com.melriro.mobile.android.common.InitializeKt;
import com.melriro.mobile.android.common.PersistentComposedDeviceIdentifier;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.common.ResultCallback;
import com.melriro.mobile.android.common.TokenSigner;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;

/** The SDK initialized against the local portal, with a signer that only marks its tokens signed. */
public final class LocalSdk {
    public static String deviceId;

    private LocalSdk() {}

    /** Starts the local servers over and initializes the SDK in a new folder. */
    public static void start() throws Exception {
        LocalPortal.start();
        File root = Files.createTempDirectory("sdk").toFile();
        TokenSigner signer = (unsigned, callback) -> callback.execute(new Result.Success<>(unsigned + ".c2lnbmVk"));
        InitializeKt.initialize(RuntimeEnvironment.getApplication(), new Directories(root), () -> signer);
        deviceId = new PersistentComposedDeviceIdentifier(new Directories(root)).getCurrent();
    }

    /** Makes the call and runs the main looper until the callback has its result. */
    public static <T> Result<T> await(Consumer<ResultCallback<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        call.accept(result::set);
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        if (result.get() == null) throw new AssertionError("no result");
        return result.get();
    }
}
