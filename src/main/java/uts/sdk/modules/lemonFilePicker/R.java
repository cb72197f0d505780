package uts.sdk.modules.lemonFilePicker;

public final class R {
    private R() {
    }
}
