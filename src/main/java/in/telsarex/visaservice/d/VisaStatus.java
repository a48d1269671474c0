/*
 * Plain holder for one status entry with title, name, key, type, group and count, all stored as
 * strings. Count is therefore text and must be parsed before any arithmetic. Fields start null and
 * change only through the setters.
 */
package in.telsarex.visaservice.d;

public class VisaStatus {

    private String title;
    private String name;
    private String key;
    private String type;
    private String group;
    private String count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
