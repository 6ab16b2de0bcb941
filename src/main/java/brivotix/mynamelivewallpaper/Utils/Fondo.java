/*
 * Plain value holder whose fields are set once in the constructor; ImageAdapterPredefinidos loads
 * getIdDrawable into each grid cell.
 */
package brivotix.mynamelivewallpaper.Utils;

/**
 * A predefined wallpaper: its drawable, whether it can be picked, and its name.
 */
public class Fondo {
    private int idDrawable;
    private boolean unLocked;
    private String nombre;

    public Fondo(int idDrawable, boolean unLocked, String nombre) {
        this.idDrawable = idDrawable;
        this.unLocked = unLocked;
        this.nombre = nombre;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public boolean isUnLocked() {
        return unLocked;
    }
}
