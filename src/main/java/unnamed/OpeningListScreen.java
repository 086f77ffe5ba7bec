/*
 * Shows a reusable list of Opening names and reports the choice to a MoveCallback along with the
 * caller's list type. Back reports -1 for both index and position, while a selection reports the
 * Opening's own index and its list position. show rebuilds the items, so select must be called
 * after show for its highlight to last.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public final class OpeningListScreen extends List implements CommandListener {

	private static OpeningListScreen instance;

	private MIDlet midlet;
	private Command backCommand = null;
	private MoveCallback listener;
	private Opening[] openings;
	private int listType;
	private Command selectCommand = null;

	private OpeningListScreen(MIDlet midlet) {
		super(null, List.IMPLICIT);
		this.midlet = midlet;
		initCommands();
	}

	public static OpeningListScreen create(MIDlet midlet) {
		instance = new OpeningListScreen(midlet);
		return instance;
	}
	
	public static void select(int index) {
		instance.setSelectedIndex(index, true);
	}

	private void initCommands() {
		// Replacing the implicit list's select command with this one lets commandAction tell a
		// selection from Back by identity.
		setSelectCommand(selectCommand = new Command("", Command.ITEM, 3));
		setCommandListener(this);
	}

	public static void show(MoveCallback listener, int listType, String title, Opening[] openings) {
		instance.listener = listener;
		instance.openings = openings;
		instance.listType = listType;
		instance.populate(title);
	}

	private void populate(String title) {
		setTitle(title);
		removeCommand(backCommand);
		addCommand(backCommand = new Command(Strings.get("T_BACK"), Command.BACK, 2));
		deleteAll();
		for (int i = 0; i < openings.length; i++) {
			append(openings[i].name, null);
		}
		Display.getDisplay(midlet).setCurrent(this);
	}

	public final void commandAction(Command command, Displayable screen) {
		if (command == backCommand) {
			listener.accept(-1, listType, -1);
		}
		if (command == selectCommand) {
			// The Opening's index points back into its source table, and the list position is
			// passed alongside it.
			listener.accept(openings[getSelectedIndex()].index, listType, getSelectedIndex());
		}
	}

}
