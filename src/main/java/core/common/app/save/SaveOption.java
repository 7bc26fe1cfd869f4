package core.common.app.save;

/**
 * What to save: a size and a format (".png" or ".jpg").
 */
public class SaveOption {
    public String format;
    private final SizeOption sizeOption;

    public SaveOption(SizeOption sizeOption, String format) {
        this.sizeOption = sizeOption;
        this.format = format;
    }

    public SizeOption getSizeOption() {
        return sizeOption;
    }

    public String getFormat() {
        return format;
    }
}
