/*
 * Holds a near-message tag's name and id; the id can be set but has no getter.
 */
package cloud.wagukeji.im.waguchat.bean;

public class NearMsgTag {
    private String name;
    private String tagId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
