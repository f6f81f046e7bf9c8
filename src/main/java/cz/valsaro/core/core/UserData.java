package cz.valsaro.core.core;

import java.util.ArrayList;
import java.util.List;

public class UserData {

  /**
   * Identification of the user account. We have two ways of user authentication:
   * <ul>
   *   <li>legacy, identifying by MSISDN</li>
   *   <li>NGCRM, identifying by contactId</li>
   * </ul>
   * 
   * @see AccountType#LEGACY
   * @see AccountType#NGCRM
   */
  private UserId userId;

  private String gangMsisdn;
  private String gangToken;
  private String firstName;
  private String lastName;
  private List<UserDataSubscriber> subscribers;
   
  public UserData(String contactId, String gangMsisdn, String gangToken) {
    this.gangMsisdn = gangMsisdn;
    this.gangToken = gangToken;
    
    // A non-null contactId makes an NGCRM id and gangMsisdn is not used for it; otherwise
    // fromLegacy throws if gangMsisdn is null too.
    this.userId = contactId != null ? UserId.fromNG(contactId) : UserId.fromLegacy(gangMsisdn);
  }
  /**
   * Keeps the given id as is, so a null id makes getContactId and getType throw.
   */
  public UserData(UserId userId, String gangMsisdn, String gangToken) {
    this.gangMsisdn = gangMsisdn;
    this.gangToken = gangToken;
    this.userId = userId;
    
  }
      
  public UserId getUserId() {
    return userId;
  }

  /**
   * Returns null for a legacy account, which has no contactId.
   */
  public String getContactId() {
    return userId.getContactId();
  }

  public String getGangMsisdn() {
    return gangMsisdn;
  }
  
  public String getGangToken() {
    return gangToken;
  }
  
  /**
   * Sets the login MSISDN and its associated token.
   */
  public void setGangMsisdnMsisdnToken(String msisdn, String token) { 
    this.gangMsisdn = msisdn;
    this.gangToken = token;
  }
    
  /**
   * The type is derived from the id rather than stored: any contactId means NGCRM.
   */
  public AccountType getType() {
    return this.userId.getContactId() != null ? AccountType.NGCRM : AccountType.LEGACY;
  }

  /**
   * Only the token is dropped; gangMsisdn and userId stay as they were.
   */
  public void clearToken() {
    this.gangToken = null;
  }

  /**
   * Get the first name.
   * @return firstName
   */
  public String getFirstName() {
    return this.firstName;
  }

  /**
   * Set the first name.
   * @param firstName the firstName to set
   */
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * Get the last name.
   * @return lastName
   */
  public String getLastName() {
    return this.lastName;
  }

  /**
   * Set the last name.
   * @param lastName the lastName to set
   */
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * Return the list of the subscribers.
   * 
   * <p>If the subscribers are not initialized, a fresh new {@link ArrayList}
   * is created.
   */
  public List<UserDataSubscriber> getSubscribers() {
    if (subscribers == null) {
      this.subscribers = new ArrayList<UserDataSubscriber>();
    }
    return subscribers;
  }

  @Override
  public String toString() {
    return "UserData{" +
      "userId=" + userId +
      ", gangMsisdn='" + gangMsisdn + '\''+
      ", gangToken='" + gangToken + '\'' +
      ", firstName='" + firstName + '\'' +
      ", lastName='" + lastName + '\'' +
      ", subscribers=" + subscribers +
      '}';
  }
}
