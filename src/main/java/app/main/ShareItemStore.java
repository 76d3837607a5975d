/*
 * Process-wide holder that collects share items and is created lazily through a holder class. The
 * list stays null until the first non-empty addShareItems call, so getShareItems can return null.
 * Later calls append to the list and keep duplicates.
 */
package app.main;

import java.util.ArrayList;

public class ShareItemStore {

    private ArrayList<ShareItem> shareItems;

    public static ShareItemStore getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        private SingletonHolder() {
        }

        private static ShareItemStore instance = new ShareItemStore();
    }


    public ArrayList<ShareItem> getShareItems() {
        return shareItems;
    }

    public void addShareItems(ArrayList<ShareItem> updateShareItems) {
        if (null == updateShareItems || updateShareItems.size() <= 0) {
            return;
        }
        if (null == shareItems) {
            shareItems = new ArrayList<>();
        }
        shareItems.addAll(updateShareItems);
    }
}
