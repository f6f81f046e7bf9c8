/*
 * Builds a bundle-status request on top of ApiRequestData, nesting the category list and the
 * only-active flag inside a serviceData object so the serialized body has that shape.
 */
package cz.valsaro.core.api.selfcare.data;

import java.util.List;

public class InternetBundlesStatusRequestData extends ApiRequestData {
    private class ServiceData {
    	private List<ServiceCategory> categories;
		private Boolean onlyActive;
    	
		/**
		 * Parameters are stored as given; a null list or flag is kept as null.
		 */
		public ServiceData(List<ServiceCategory> cat, Boolean active) {
			onlyActive = active;
			categories= cat;
		}
	}

	private ServiceData serviceData;

    public InternetBundlesStatusRequestData(List<ServiceCategory> cat, Boolean activeStatus) {
        serviceData = new ServiceData(cat,activeStatus);
    }

	public ServiceData getServiceData() {
		return serviceData;
	}
    
}
