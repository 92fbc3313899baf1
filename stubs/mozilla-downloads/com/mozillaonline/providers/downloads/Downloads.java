// Stand-in for the mozillaonline download provider (com.mozillaonline.providers.downloads.Downloads):
// the URI under which every download's changes are announced (observers see each change of a row).
package com.mozillaonline.providers.downloads;

import android.net.Uri;

public final class Downloads {
    public static final Uri CONTENT_URI = Uri.parse("content://com.mozillaonline.downloads/my_downloads");
}
