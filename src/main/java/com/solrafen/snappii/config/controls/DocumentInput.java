package com.solrafen.snappii.config.controls;

/**
 * Picks a document file.
 */
public class DocumentInput extends Control {
}
