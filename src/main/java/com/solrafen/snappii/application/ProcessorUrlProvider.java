package com.solrafen.snappii.application;

/**
 * The URL of the server's request processor that every command is posted to.
 */
public interface ProcessorUrlProvider {
    String getProcessorUrl();
}
