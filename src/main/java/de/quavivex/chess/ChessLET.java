/*
 * Entry point that, on the first start only, creates the position editor, preferences, game
 * canvas, opening list, alert and info screens, then restores the stored locale and starts the
 * game. The locale is kept in BoardStorage under the key "locale" as its raw bytes. Changing it
 * loads the string table, calls every registered language listener in the order they were added,
 * and writes the locale back. A static reference to the running instance lets the static helpers
 * such as exit reach the MIDlet.
 */
package de.quavivex.chess;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Strings;
import unnamed.LanguageListener;
import unnamed.BoardStorage;
import unnamed.ChessGameCanvas;
import unnamed.PositionEditorCanvas;
import unnamed.Preferences;
import unnamed.Encodable;
import unnamed.OpeningListScreen;
import unnamed.InfoForm;
import unnamed.AlertScreen;

public class ChessLET extends MIDlet implements Encodable {
    private String locale;
    private static ChessLET instance;
    private Vector listeners = new Vector();
    /** Set by the first startApp; a resume after pauseApp keeps the screens and the game. */
    private boolean started;
    
    public ChessLET() {
	// exit depends on this static reference, so it can only work after the constructor has run.
	instance = this;
    }
     
    private void init() {
        PositionEditorCanvas.create(this, this);
        Preferences.create(this, this);
        ChessGameCanvas.create(this, this);
        OpeningListScreen.create(this);
        AlertScreen.create(this);
        InfoForm.create(this);
        
        // Runs after all screens exist and before the game canvas starts, so the string table is
        // loaded before the game is first shown.
        loadLocale();
        ChessGameCanvas.startOrResume(true);
    }

    public static void exit() {
        // The current screen is cleared before destroyApp and notifyDestroyed end the MIDlet.
        Display.getDisplay(instance).setCurrent(null); 
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
    
    public void startApp() {
        // A resume after pauseApp calls startApp again, so this flag keeps init from building the
        // screens a second time.
        if (!started) {
            started = true;
            init();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
    
    public static void showNotImplemented() {
        AlertScreen.showMessage(Strings.get("T_NOT_IMPLEMENTED"));
    }
    
    public void addLanguageListener(LanguageListener listener) {
        // A listener that is already registered (by equals) is skipped, so it is never notified
        // twice.
        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }
    
    public String getLocale() {
        return locale;
    }
    
    public void setLocale(String locale) {
        // The value "default" is replaced by the device's microedition.locale property, and that
        // replacement is what gets stored. A null locale passes through unchanged.
        if(null!=locale&&"default".equals(locale))
            locale= System.getProperty("microedition.locale");
        this.locale= locale;
        Strings.load(locale);
        for(int i= 0; i<listeners.size(); ++i)
            ((LanguageListener)listeners.elementAt(i)).onLanguageChanged();
        // The locale is saved on every change, including the one made while loading, so the store
        // is rewritten at each start.
        saveLocale();
    }
    
    public int getEncodeSize() {
        return encode().length;
    }
    
    public byte[] encode() {
        if(null==locale) return null;
        // Uses the platform default encoding; decode reads it back with the same default.
        return locale.getBytes();
    }

    public void decode(byte[] data, Object context) {
        // When nothing is stored yet, "default" is used, so a first run follows the device locale.
        locale= null==data? "default" : new String(data);
        setLocale(locale);
    }

    public final void loadLocale() {
        decode(BoardStorage.readStore("locale"), null);
    }

    public final void saveLocale() {
        BoardStorage.writeStore("locale", this);
    }
}
