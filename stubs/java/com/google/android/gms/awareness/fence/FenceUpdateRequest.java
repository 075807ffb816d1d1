// Stand-in for the Google Awareness API (play-services-awareness, not served): FenceUpdateRequest.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FenceUpdateRequest {
    public static final class Addition {
        public final AwarenessFence fence;
        public final PendingIntent pendingIntent;

        Addition(AwarenessFence fence, PendingIntent pendingIntent) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }
    }

    private final Map<String, Addition> mAdditions;
    private final List<String> mRemovedKeys;

    private FenceUpdateRequest(Map<String, Addition> additions, List<String> removedKeys) {
        mAdditions = Collections.unmodifiableMap(additions);
        mRemovedKeys = Collections.unmodifiableList(removedKeys);
    }

    public Map<String, Addition> getAdditions() {
        return mAdditions;
    }

    public List<String> getRemovedKeys() {
        return mRemovedKeys;
    }

    public static class Builder {
        private final Map<String, Addition> mAdditions = new LinkedHashMap<>();
        private final List<String> mRemovedKeys = new ArrayList<>();

        public Builder addFence(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
            mAdditions.put(fenceKey, new Addition(fence, pendingIntent));
            return this;
        }

        /**
         * This stub can remove a fence only by its key, while the Awareness API's Builder can also
         * remove every fence tied to a given PendingIntent.
         */
        public Builder removeFence(String fenceKey) {
            mRemovedKeys.add(fenceKey);
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(new LinkedHashMap<>(mAdditions), new ArrayList<>(mRemovedKeys));
        }
    }
}
