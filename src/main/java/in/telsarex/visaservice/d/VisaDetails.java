/*
 * Plain holder for six string fields of one detail item: code, label, text, value, description and
 * extra. It has no logic beyond field access and no validation, so every field stays null until
 * its setter is called.
 */
package in.telsarex.visaservice.d;

public class VisaDetails {
    private String code;
    private String label;
    private String text;
    private String value;
    private String description;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
