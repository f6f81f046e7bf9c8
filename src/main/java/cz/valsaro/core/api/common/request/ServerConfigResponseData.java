package cz.valsaro.core.api.common.request;

import cz.valsaro.core.api.common.data.AppVersion;
import cz.valsaro.core.api.common.data.AppWidget;
import cz.valsaro.core.api.common.data.MtmLite;
import cz.valsaro.core.api.common.data.OffersAndCompetitions;
import cz.valsaro.core.api.common.data.OneApp;
import cz.valsaro.core.api.common.data.PaymentsConfig;
import cz.valsaro.core.api.selfcare.data.MenuItemDynamic;

import java.util.List;

/** 
 * Objekt prenesenych udaju pro konfiguraci aplikace
 */
public class ServerConfigResponseData {

	private AppVersion appVersion;	// info o verzich aplikace
	private PaymentsConfig payments; // info o aplikaci Platby
	private OffersAndCompetitions offersAndCompetitions;	// info o aplikaci Nabidky a akce
	private OneApp oneApp;
	private MtmLite mtmLite;
	private AppWidget appWidget;	// info pro nastaveni widgetu
	private long configurationFileValidity;	// doba platnosti konfiguracniho souboru
	private List<MenuItemDynamic> genericMenuSupport; // vychozi hodnoty menu v sekci Podpora v selfcare
	private List<MenuItemDynamic> genericMenuOffersAndCompetitions; // vychozi hodnoty menu v sekci Nabidky a slevy v selfcare

	public AppVersion getAppVersion() {
		return appVersion;
	}

	public AppWidget getAppWidget() {
		return appWidget;
	}

	public PaymentsConfig getPayments() {
		return payments;
	}

	public OffersAndCompetitions getOffersAndCompetitions() {
		return offersAndCompetitions;
	}

	public OneApp getOneApp() {
		return oneApp;
	}

	public MtmLite getMtmLite() {
		return mtmLite;
	}

	/**
	 * @return the configurationFileValidity
	 */
	public long getConfigurationFileValidity() {
		return configurationFileValidity;
	}

	public List<MenuItemDynamic> getGenericMenuSupport() {
		return genericMenuSupport;
	}

	public List<MenuItemDynamic> getGenericMenuOffersAndCompetitions() {
		return genericMenuOffersAndCompetitions;
	}

}
