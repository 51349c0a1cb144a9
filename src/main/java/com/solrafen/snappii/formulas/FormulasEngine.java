package com.solrafen.snappii.formulas;

/**
 * Form formulas. The config of this build has no formula fields, so the engine keeps no computed
 * results and clearing its cache has nothing to drop.
 */
public class FormulasEngine {

    public static void clearCache() {
    }
}
