package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Extends Alert to support listening to input.
 */
public final class DialogAlert extends Alert implements CommandListener {
    /**
     * Ok command.
     */
    private Command okCommand = null;

    /**
     * Back command.
     */
    private Command backCommand = null;

    /**
     * Private constructor.
     * 
     * @param midlet Application instance.
     * @param content Alert text.
     */
    private DialogAlert(MIDlet midlet, String content) {
        super(content);

        // Both commands are still null here.
        super.removeCommand(okCommand);
        super.removeCommand(backCommand);

        // Commands are created and added; the default listener dismisses the alert on either.
        okCommand = new Command("Ok", Command.OK, 2);
        backCommand = new Command("Back", Command.CANCEL, 3);
        addCommand(okCommand);
        addCommand(backCommand);
    }

    /**
     * Creates a new alert.
     * 
     * @param midlet Application instance.
     * @param content Alert text.
     */
    public static DialogAlert create(MIDlet midlet, String content) {
        return new DialogAlert(midlet, content);
    }

    /**
     * Commands are ignored.
     * 
     * @param c Action identifier.
     * @param d Context/related screen.
     */
    public final void commandAction(Command c, Displayable d) {
        // Only reads the command type; the result is not used.
        c.getCommandType();
    }
}
