/*
 * Holds a menu entry's id and label, also passed to the superclass.
 */
package unnamed;

public final class MenuItem extends Opening {
    public int id;
    public String label;

    public MenuItem(int a_id, String a_label) {
        super(a_id, a_label);
        id = a_id;
        label = a_label;
    }
}
