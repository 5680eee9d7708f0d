/*
 * Serializable share entry with an int id, a name and iv_id.
 */
package vue.mouble.Bean;

import java.io.Serializable;

public class ShareItemBean implements Serializable {
    public int id;
    public String name;
    public int iv_id;
}
