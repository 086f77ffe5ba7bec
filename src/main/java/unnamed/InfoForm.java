/*
 * Shows a reusable read-only form of label/value rows with a single Back command. A press of Back
 * is reported to a MenuResultListener together with an index chosen by the caller. create must run
 * before show, which clears the form, appends the new rows and makes the form current.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public final class InfoForm extends Form implements CommandListener {

	private static InfoForm instance;

	private MIDlet midlet;
	private Command backCommand = null;
	private MenuResultListener listener;
	private int index;

	private InfoForm(MIDlet midlet) {
		super("");
		this.midlet = midlet;
		initCommands();
	}

	public static InfoForm create(MIDlet midlet) {
		instance = new InfoForm(midlet);
		return instance;
	}

	private void initCommands() {
		setCommandListener(this);
	}

	public static void show(MenuResultListener listener, int index, String title, String[][] rows) {
		instance.listener = listener;
		instance.index = index;
		instance.deleteAll();
		instance.setTitle(title);
		instance.appendItems(toItems(rows));
	}

	private void appendItems(Item[] items) {
		removeCommand(backCommand);
		for (int i = 0; i < items.length; i++) {
			append(items[i]);
		}
		// Back is re-added after the rows on every show, and since it is the form's only command,
		// the listener always receives Command.CANCEL.
		addCommand(backCommand = new Command(Strings.get("T_BACK"), Command.CANCEL, 3));
		Display.getDisplay(midlet).setCurrent(this);
	}

	public final void commandAction(Command command, Displayable screen) {
		listener.onResult(command.getCommandType(), index);
	}

	private static StringItem[] toItems(String[][] rows) {
		StringItem[] items = new StringItem[rows.length];
		for (int i = 0; i < items.length; i++) {
			// Each row needs at least two entries: element 0 is the label and element 1 is the
			// text.
			items[i] = new StringItem(rows[i][0], rows[i][1]);
		}
		return items;
	}

}
