/*
 * Shows one reusable alert as a message, error or OK/Back question and reports the pressed command
 * to a MenuResultListener. create must run first, because show and showMessage work on the static
 * instance. Each show call overwrites the listener, id and type, rebuilds the commands and makes
 * the alert current.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class AlertScreen extends Alert implements CommandListener {

	private static AlertScreen instance;

	private MIDlet midlet;
	private Command okCommand = null;
	private Command cancelCommand = null;
	private MenuResultListener listener;
	/**
	 * Values 1 and 4 show no buttons, 2 shows an error with OK, and 3 shows a confirmation with OK
	 * and Back; any other value adds no commands.
	 */
	private int type;
	private int result;

	private AlertScreen(MIDlet midlet) {
		super("");
		this.midlet = midlet;
	}

	public static AlertScreen create(MIDlet midlet) {
		instance = new AlertScreen(midlet);
		return instance;
	}

	public static void show(MenuResultListener listener, int result, int type, String message) {
		instance.listener = listener;
		instance.result = result;
		instance.type = type;
		instance.setString(message);
		instance.configure();
	}

	private void configure() {
		setTitle(Strings.get("T_TITLE"));
		// Drops the commands from the previous show; MIDP's removeCommand does nothing for null,
		// so the first call passes.
		removeCommand(okCommand);
		removeCommand(cancelCommand);
		okCommand = cancelCommand = null;
		Command ok = new Command(Strings.get("T_OK"), Command.OK, 2);
		Command cancel = new Command(Strings.get("T_BACK"), Command.CANCEL, 3);
		switch (type) {
			case 1:
				setType(AlertType.ERROR);
				// A null listener restores the Alert's default handling, so the platform dismisses
				// the alert and commandAction never runs.
				setCommandListener(null);
				break;
			case 2:
				setType(AlertType.ERROR);
				okCommand = ok;
				addCommand(ok);
				setCommandListener(this);
				break;
			case 3:
				setType(AlertType.CONFIRMATION);
				okCommand = ok;
				addCommand(ok);
				cancelCommand = cancel;
				addCommand(cancel);
				setCommandListener(this);
				break;
			case 4:
				setType(AlertType.INFO);
				setCommandListener(null);
				break;
		}
		Display.getDisplay(midlet).setCurrent(this);
	}

	public final void commandAction(Command command, Displayable screen) {
		// Passes the command type, OK or CANCEL, with the id given to show; the alert stays
		// current until the listener switches screens.
		listener.onResult(command.getCommandType(), result);
	}

	public static void showMessage(String message) {
		// Type 4 clears the command listener, so this empty listener is never called.
		show(new MenuResultListener() {
			public final void onResult(int button, int id) {}
		}, 0, 4, message);
	}

}
