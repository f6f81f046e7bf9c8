/*
 * Models an itemised invoice document as read by Gson, whose capitalised field names mirror the
 * document's element names. PhoneDetail is the root of interest: it holds the header data, a
 * CodeLists table and a list of ServiceDets groups, each with its ServiceDet rows. Its three list
 * methods walk every group and row in document order, pairing each row with the CodeLists table to
 * build EventItem objects or to collect distinct names. Most nested types only hold parsed values;
 * those with getters feed that traversal.
 */
package cz.valsaro.core.api.selfcare.data;

import com.google.gson.annotations.SerializedName;

import cz.valsaro.core.core.EventItem;
import cz.valsaro.core.core.EventRecordList;
import cz.valsaro.core.core.NamedItem;
import cz.valsaro.core.core.TextItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class InvoiceDetailBillResponseServiceData {

    /**
     * Root element of the document; null if the payload lacks it.
     */
    private PhoneDetail PhoneDetail;
    
    public PhoneDetail getPhoneDetail() {
		return PhoneDetail;
	}
	

    /**
     * Header value types like this one pair a Title or Value string with a content number as found
     * in the document; they have no accessors and only keep the parsed values.
     */
    public static class Msisdn {
        private long content;
        private long Value;
        private String Title;
    }

    public static class Tariff {
        private String Value;
        private String Title;
        private long content;
    }

    public static class Ohrefnum {
        private String Title;
        private long content;
    }

    public static class Currency {
        private String Code;
        private String Value;
        private long content;
    }

    public static class DocumentInfo {
        private long BillCycle;
        private String OHREFDATE;
        private Ohrefnum OHREFNUM;
        private long DocumentLanguage;                
        private Currency Currency;
        private long OHXACT;                
        private long BillMedium;
        private long DocumentType;
        private boolean HasMultipleVATCategories;         
        private long DocumentSource;
        private long PhoneDetailMedium;
    }

    /**
     * A measuring unit looked up through CodeLists; only its Title is exposed.
     */
    public static class Unit {
        private String Title;
        private String TagName;
        private long content;

        public String getTitle() {
        	return Title;
        }
    }

    /**
     * Associates a CodeListID with a service title and a unit.
     */
    public static class CodeList {
        private String ServiceTitle;
        private Unit Unit;
        private long CodeListID;
    }

    public static class CodeLists {
        private List<CodeList> CodeList;
        
        /**
         * Linear search returning the Unit of the first entry whose id equals codeListID; it
         * returns null when the list is missing or no entry matches, so callers must handle null.
         */
        public Unit getUnit(long codeListID) {
        	if (CodeList != null) {
        		for (CodeList cL : CodeList) {
        			if (cL.CodeListID == codeListID)
        				return cL.Unit;
        		}
        	}
        	return null;
        }
        
        /**
         * Same search as getUnit, but falls back to an empty string instead of null so the result
         * can be shown directly; a matching entry with a null ServiceTitle still returns null.
         */
        public CharSequence getServiceTitle(long codeListID) {
        	if (CodeList != null) {
        		for (CodeList cL : CodeList) {
        			if (cL.CodeListID == codeListID)
        				return cL.ServiceTitle;
        		}
        	}
        	return "";
        }
    }

    public static class VersionInfo {
        private String SchemaVersion;
        private ZonedDateTime TimeCreation;
        private String DatisVersion;
        private long ConfigVersion;
    }

    public static class DateContent {
        private String Value;
        private String content;
    }

    public static class BillingPeriod {
        private String Title;
        private InvoiceDetailBillResponseServiceData.DateContent DateFrom;
        private InvoiceDetailBillResponseServiceData.DateContent DateTo;
    }

    public static class Header {
        private String TagName;
        private String content;
    }

    public static class TotalCost {
        private long content;
        private String Value;
        private String Title;
    }

    public static class TotalDiscount {
        private Double content;
        private String Value;
    }

    public static class Content {
        private String Value;
        private String content;
        
        public String getContent() {
        	return content;
        }
        public String getValue() {
        	return Value;
        }
    }

    public static class ServiceDet {
        @SerializedName("D") private Content date;
        private long T;
        @SerializedName("ST") private Content startingTime;
        @SerializedName("N") private String name;
        /**
         * unitCount is a primitive long, so a missing Q reads as 0.
         */
        @SerializedName("Q") private long unitCount;
        @SerializedName("OP") private Content amountOriginal;
        @SerializedName("CP") private Content amountAccounted;
        private String RC;
        private long ID;
        
        public Content getDate() {
        	return date;
        }
        public long getT() {
        	return T;
        }
        public Content getStartingTime() {
        	return startingTime;
        }
        public long getUnitCount() {
        	return unitCount;
        }
        public String getRC() {
        	return RC;
        }
        public long getID() {
        	return ID;
        }
        public String getName() {
        	return name;
        }
        public Content getAmountAccounted() {
        	return amountAccounted;
        }
        public Content getAmountOriginal() {
        	return amountOriginal;
        }
    }

    public static class Headers {
        private List<Header> Header;
    }

    /**
     * A group of rows under one category, with its totals, headers and print flags; unlike the
     * other nested types it can be changed through setters.
     */
    public static class ServiceDets {
        private Long ServiceDetsID;
        private TotalDiscount TotalDiscount;
        private String Title;
        private Headers Headers;
        private String CategoryName;
        private List<ServiceDet> ServiceDet;
        private boolean PVPTGroup;
        private boolean PrintTotalCost;
        private boolean PrintCalls;
        private TotalCost TotalCost;

        public TotalDiscount getTotalDiscount() {
        	return TotalDiscount;
        }
        
        public void setTotalDiscount(
         TotalDiscount totalDiscount1) {
        	this.TotalDiscount = totalDiscount1;
        }
        
        public Headers getHeaders() {
        	return Headers;
        }
        
        public void setHeaders(
         Headers headers1) {
        	this.Headers = headers1;
        }
        
        public String getCategoryName() {
        	return CategoryName;
        }
        
        public void setCategoryName(String value) {
        	this.CategoryName = value;
        }
        
        public java.util.List<ServiceDet> getServiceDet() {
        	return ServiceDet;
        }
        
        public void setServiceDet(List<ServiceDet> serviceDet) {
        	this.ServiceDet = serviceDet;
        }
        
        public boolean isPrintTotalCost() {
        	return PrintTotalCost;
        }
        
        public void setPrintTotalCost(boolean printTotalCost) {
        	this.PrintTotalCost = printTotalCost;
        }
        
        public boolean isPrintCalls() {
        	return  PrintCalls;
        }
        
        public void setPrintCalls(boolean printCalls) {
        	this.PrintCalls = printCalls;
        }
        
        public TotalCost getTotalCost() {
        	return TotalCost;
        }
        
        public void setTotalCost(
         TotalCost totalCost) {
        	this.TotalCost = totalCost;
        }
        
        public Long getServiceDetsID() {
        	return ServiceDetsID;
        }
        
        public void setServiceDetsID(
         Long serviceDetsID) {
        	this.ServiceDetsID = serviceDetsID;
        }
        
        public boolean isPVPTGroup() {
        	return PVPTGroup;
        }
        
        public void setPVPTGroup(boolean PVPTGroup) {
        	this.PVPTGroup = PVPTGroup;
        }
        
        public String getTitle() {
        	return Title;
        }
        
        public void setTitle(String title) {
        	this.Title = title;
        }
        
    }

    public static class BAN {
        private long content;
        private String Title;
    }

    /**
     * Holds the whole phone detail of the invoice; ServiceDets is the nested list that the methods
     * below flatten.
     */
    public static class PhoneDetail {
        private String Title;
        private Msisdn MSISDN;
        private long SUID;
        private BAN BAN;
        private DocumentInfo DocumentInfo;
        private boolean PhoneDetailFlag;
        private boolean PhoneDetailPrintFlag;
        private Tariff Tariff;
        private BillingPeriod BillingPeriod;
        private CodeLists CodeLists;
        private VersionInfo VersionInfo;
        private List<ServiceDets> ServiceDets;
        private long PvType;
        private String TitlePVPT;
        private long EXBA;
        private long CustomerGroup;
        private long TotalCalls;

        public PhoneDetail() {
        }
        
        /**
         * Builds one EventItem per row, group by group and in document order, passing the shared
         * CodeLists to each; a null ServiceDets gives an empty list. Rows with the same name are
         * all kept.
         */
        public List<EventItem> getItems() {
			List<EventItem> items = new ArrayList<EventItem>();
			if (ServiceDets != null) {
				for (ServiceDets serviceDets : ServiceDets) {
					for (ServiceDet serviceDet : serviceDets.getServiceDet()) {
						EventItem eventItem = new EventItem(serviceDet, CodeLists);
						items.add(eventItem);
					}
				}
			}
			return items;
        }
        
        /**
         * Returns each distinct row name once, sorted so plain numbers come before entries
         * containing lowercase letters. Deduplication keeps first occurrences in a list checked
         * with contains, which is exact and case-sensitive, so "ABC" and "abc" both stay.
         */
        public List<NamedItem> getFilterablePhoneNumbers() {
			List<NamedItem> numbers = new ArrayList<NamedItem>();
			List<String> numbersString = new ArrayList<String>();
			if (ServiceDets != null) {
				for (ServiceDets serviceDets : ServiceDets) {
					for (ServiceDet serviceDet : serviceDets.getServiceDet()) {
						if (!numbersString.contains(serviceDet.getName())) {
							numbersString.add(serviceDet.getName());
						}
					}
				}
			}
			// entries without lowercase letters (plain numbers) come first
			Comparator<TextItem> c = (TextItem o1, TextItem o2) -> {
				// Example: comparing "abc" with "420123" takes the first branch and returns 1,
				// placing "abc" after the number; two plain numbers are ordered as strings by
				// compareToIgnoreCase, so "10" sorts before "9".
				String name1 = o1.text.toString();
				String name2 = o2.text.toString();
				if (isUrlLink(name1)) {
					if (isUrlLink(name2))
						return name1.compareToIgnoreCase(name2);
					else
						return 1;
				}
				if (isUrlLink(name2)) {
					return -1;
				}
				return name1.compareToIgnoreCase(name2) >= 0 ? 1 : -1;
			};
			// Wraps each name in a TextItem and sorts with RxJava's toSortedList, blocking until
			// the list is ready; the stream runs on the calling thread over an in-memory list, so
			// blockingGet returns at once.
			for (TextItem item : Observable.fromIterable(numbersString).map(item1 -> new TextItem(item1)).toSortedList(c).blockingGet())
				numbers.add(item);
			
			return numbers;
        }
       
        // true when the entry contains a lowercase letter, i.e. is not a plain number
        private boolean isUrlLink(String number) {
        	// String.matches needs the whole string to match, hence the leading and trailing .*;
        	// only ASCII a to z counts, so accented lowercase letters alone do not make an entry
        	// count as text.
        	return number.matches(".*[a-z].*");
        }
        
        /**
         * Same traversal and order as getItems, but adds each EventItem to a new EventRecordList;
         * an absent ServiceDets gives an empty one.
         */
        public EventRecordList getCallHistoryList() {
        	EventRecordList callList = new EventRecordList();
			if (ServiceDets != null) {
				for (ServiceDets serviceDets : ServiceDets) {
					for (ServiceDet serviceDet : serviceDets.getServiceDet()) {
						EventItem eventItem = new EventItem(serviceDet, CodeLists);
						callList.add(eventItem);
					}
				}
			}
			return callList;
        }
        
    }
    

}
