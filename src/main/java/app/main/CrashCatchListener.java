package app.main;

import java.util.List;

/** Supplies the crash portraits to match and hears of each crash that matched one. */
public interface CrashCatchListener {
    String getVersionName();

    int getUpdateVersion();

    List<CrashPortrait> getPortraits();

    void onCrashCaught(CrashPortrait crashPortrait);
}
