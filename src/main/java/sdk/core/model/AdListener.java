/*
 * Listener for an ad list's lifecycle: a ready signal, a finished call with non-null ad data and
 * nullable media info, and add, remove and update events. Add and remove each have a variant that
 * also takes an index.
 */
package sdk.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.sdk.ad.api.core.data.AdEntry;

public interface AdListener {

    void onReady();

    void onFinished(@NonNull AdData2 data,@Nullable MediaInfo info);

    void onItemAdded(AdEntry entry);

    void onItemAddedAt(AdEntry entry, int index);

    void onItemRemoved(AdEntry entry);

    void onItemRemovedAt(AdEntry entry, int index);

    void onItemUpdated(AdEntry entry);

}
