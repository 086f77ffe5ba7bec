package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Menu list shown over the board.
 */
public final class MenuScreen extends List implements CommandListener {
    /**
     * Used to access the display.
     */
    private MIDlet midlet;

    /**
     * Returns to the board.
     */
    private Command backCommand = null;

    /**
     * Default command for option select.
     */
    private Command selectCommand = null;

    /**
     * Receives the chosen command id.
     */
    private ChessGameCanvas listener;

    /**
     * Menu entries.
     */
    private MenuItem[] items;

    /**
     * Start index given by the caller.
     */
    private int startIndex;

    /**
     * Single instance.
     */
    private static MenuScreen instance;

    /**
     * Hidden/private constructor.
     * @param a_midlet MIDlet back reference.
     */
    private MenuScreen(MIDlet a_midlet) {
        // No title
        super(null, List.IMPLICIT);

        // Needed to find the Display in setup.
        midlet = a_midlet;
        // Label, type and priority.
        selectCommand = new Command("", Command.ITEM, 3);
        // An empty label on the select command; its priority is 3, after Back at 2.
        this.setSelectCommand(selectCommand);
        // Label, type and priority
        backCommand = new Command("Back", Command.BACK, 2);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Creates the single instance.
     *
     * @param a_midlet Application block.
     * @return Screen block.
     */
    public static MenuScreen create(MIDlet a_midlet) {
        instance = new MenuScreen(a_midlet);
        return instance;
    }

    /**
     * Shows the menu.
     * @param a_listener Receiver of the chosen command.
     * @param a_startIndex Start index.
     * @param a_title Dialog title.
     * @param a_items Menu entries.
     */
    public static void show(ChessGameCanvas a_listener, int a_startIndex,
            String a_title, MenuItem[] a_items) {
        // Fields are replaced on each show, so only the most recent caller gets the result.
        instance.listener = a_listener;
        instance.items = a_items;
        instance.startIndex = a_startIndex;
        instance.setup(a_title);
    }

    /**
     * Initiate setup of a new menu.
     * @param a_title Dialog title.
     */
    private void setup(String a_title) {
        this.setTitle(a_title);

        // Old entries are removed so items and list positions stay in the same order.
        this.deleteAll();

        for(int i = 0; i < items.length; i++) {
            // List index i matches items[i]; commandAction depends on this.
            this.append(items[i].label, null);
        }
        this.setSelectedIndex(startIndex, true);

        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Topic navigation handler.
     * @param c Applied button.
     * @param d Displayable reference.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // -1: back
            listener.handleMenuCommand(-1);
        }

        if (c == selectCommand) {
            // Sends the item id, not the list index.
            listener.handleMenuCommand(items[this.getSelectedIndex()].id);
        }
    }
}
