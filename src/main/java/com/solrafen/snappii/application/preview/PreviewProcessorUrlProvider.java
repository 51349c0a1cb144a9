/*
 * Supplies the fixed request processor URL used by preview app modules.
 */
package com.solrafen.snappii.application.preview;

import com.solrafen.snappii.application.ProcessorUrlProvider;

class PreviewProcessorUrlProvider implements ProcessorUrlProvider {
    @Override
    public String getProcessorUrl() {
        return "https://processor.builder.example/RequestProcessor.ashx";
    }
}
