/*
 * Plain bean holding two string values, integration and integrationWords; MeNewEntity carries one
 * as its dlicense field.
 */
package com.ixlavik.intelligenceportal.model.my.main;

public class DLicenseEntity {
	private String integration;

	private String integrationWords;

	public String getIntegration() {
		return integration;
	}

	public void setIntegration(String integration) {
		this.integration = integration;
	}

	public String getIntegrationWords() {
		return integrationWords;
	}

	public void setIntegrationWords(String integrationWords) {
		this.integrationWords = integrationWords;
	}

}
