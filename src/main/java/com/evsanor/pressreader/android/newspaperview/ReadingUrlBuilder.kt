/*
 * Fills the configured reading URL template with a service's account and activation ids.
 */
package com.evsanor.pressreader.android.newspaperview

import com.evsanor.pressreader.android.core.Service

import app.di.providers.AppConfiguration

import templates.TemplateUtils

class ReadingUrlBuilder(private val readingSettings: AppConfiguration.ReadingSettings) {

    fun buildUrl(service: Service): String {
        val urlTemplate = readingSettings.urlTemplate

        // A zero account id falls back to stringId, so both placeholders then get the same value.
        val accountId = service.accountId.takeIf { it != 0L }?.toString()
                ?: service.stringId()
        val activationId = service.stringId()

        val map = mapOf(
                "{account_id}" to accountId,
                "{activation_id}" to activationId
        )
        return TemplateUtils.replacePlaceholders(urlTemplate, map)
    }
}
