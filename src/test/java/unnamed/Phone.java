package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Runs the MIDlet in MicroEmulator without a window and presses its keys. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    private static RecordStoreManager store;

    /** Starts the MIDlet on a new, empty record store. */
    static void startFresh() {
        store = null;
        start();
    }

    /** Starts the MIDlet (again) on the record store of the last start. */
    static void start() {
        final DisplayComponent component = new NoUiDisplayComponent();
        final InputMethod input = new J2SEInputMethod();
        final FontManager fonts = new J2SEFontManager();
        EmulatorContext context = new EmulatorContext() {
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return Phone.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
            }
        };
        Common common = new Common(context);
        List params = new ArrayList(Arrays.asList(new String[] {
                "--rms", "memory", "--appclassloader", "system", "de.quavivex.chess.ChessLET" }));
        common.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        if (null == store) store = common.getRecordStoreManager();
        else common.setRecordStoreManager(store);
        common.initMIDlet(true);
        sync();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Waits, at most five seconds, for a screen of the given class and returns it. */
    static <T> T screen(Class<T> type) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            sync();
            if (type.isInstance(current())) return type.cast(current());
        }
        throw new AssertionError("expected " + type.getSimpleName() + " but " + current() + " is shown");
    }

    /** Presses and releases a key, then waits until the event thread has handled it. */
    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        sync();
    }

    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) key(codes[i]);
    }

    /** Fires the soft key that carries the command with the given label. */
    static void soft(String label) {
        java.util.Vector buttons = DeviceFactory.getDevice().getSoftButtons();
        for (int i = buttons.size(); --i >= 0; ) {
            javax.microedition.lcdui.Command command = ((SoftButton) buttons.elementAt(i)).getCommand();
            if (null != command && label.equals(command.getLabel())) {
                display().commandAction(command, current());
                sync();
                return;
            }
        }
        throw new AssertionError("no soft key " + label);
    }

    /** Key 9, then the entry at the given index of the menu that opens. */
    static void menu(int index) {
        key('9');
        choose(index);
    }

    /** Picks the entry at the given index of the list on screen, with arrows and FIRE. */
    static void choose(int index) {
        javax.microedition.lcdui.List list = screen(javax.microedition.lcdui.List.class);
        for (int i = list.getSelectedIndex(); i < index; i++) key(DOWN);
        for (int i = list.getSelectedIndex(); i > index; i--) key(UP);
        key(FIRE);
    }

    /** Moves the cursor of an unflipped board to a square such as "e4". */
    static void goTo(String square) {
        for (int i = 0; i < 7; i++) keys(DOWN, LEFT);
        Square to = Square.parse(square);
        for (int i = 0; i < to.file; i++) key(RIGHT);
        for (int i = 0; i < to.rank; i++) key(UP);
    }

    /** FIRE on the first square, then on the second, of a move such as "e2e4". */
    static void play(String move) {
        goTo(move.substring(0, 2));
        key(FIRE);
        goTo(move.substring(2, 4));
        key(FIRE);
    }

    /** The board that the canvas on screen shows. */
    static ChessBoard shown() {
        BoardCanvas canvas = screen(BoardCanvas.class);
        display().serviceRepaints();
        sync();
        return canvas.board;
    }

    /** What the program stored under the name, read back with its own ChessBoard.load. */
    static ChessBoard stored(String name) {
        ChessBoard board = new ChessBoard();
        board.load(name);
        return board;
    }

    static int at(ChessBoard board, String square) {
        Square sq = Square.parse(square);
        return board.cells[sq.file][sq.rank];
    }

    /** Waits, at most five seconds, for the events queued so far to be handled. */
    static void sync() {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() { done.countDown(); }
        });
        try {
            if (!done.await(5, TimeUnit.SECONDS)) throw new AssertionError("the MIDlet did not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
