package cz.valsaro.core.core;

import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.data.Subscriber;

/**
 * Represents one subscriber.
 */
public class UserDataSubscriber {

  /**
   * The MSISDN is held only inside the session id; there is no separate field for it.
   */
  private SessionId sessionId;

  /** Subscriber ID. */
  private String subscriberId;

  /** First name. */
  private String firstName;

  /** Last name. */
  private String lastName;

  /** Subscriber type of service. */
  private CustomerProfile.ServiceType typeOfService;

  /** User's nickname. */
  private String nickname;

  /**
   * Leaves subscriberId, names, service type and nickname null.
   */
  public UserDataSubscriber(SessionId sessionId) {
    super();
    this.sessionId = sessionId;
  }

  /**
   * Names and nickname are not taken from subscriber and stay null; subscriber must not be null.
   */
  public UserDataSubscriber(UserId userId, Subscriber subscriber) {
    subscriberId = subscriber.getSubscriberId();
    // The session id pairs the owning user with this subscriber's MSISDN.
    sessionId = SessionId.of(userId, subscriber.getMsisdn());
    typeOfService = subscriber.getTypeOfService();
  }

  /**
   * Throws if sessionId is null, which the first constructor allows.
   */
  public String getMsisdn() {
    return sessionId.msisdn;
  }

  /**
   * Returns <code>typeOfService</code>.
   * 
   * @return <code>typeOfService</code>
   */
  public CustomerProfile.ServiceType getTypeOfService() {
    return typeOfService;
  }

  /**
   * Returns <code>subscriberId</code>.
   * 
   * @return <code>subscriberId</code>
   */
  public String getSubscriberId() {
    return subscriberId;
  }

  /**
   * Sets <code>subscriberId</code> to the specified value.
   * 
   * @param subscriberId
   *          <code>subscriberId</code> to set
   */
  public void setSubscriberId(String subscriberId) {
    this.subscriberId = subscriberId;
  }

  /**
   * Sets <code>typeOfService</code> to the specified value.
   * 
   * @param typeOfService
   *          <code>typeOfService</code> to set
   */
  public void setTypeOfService(CustomerProfile.ServiceType typeOfService) {
    this.typeOfService = typeOfService;
  }

  /**
   * Get the first name.
   * 
   * @return firstName
   */
  public String getFirstName() {
    return this.firstName;
  }

  /**
   * Set the first name.
   * 
   * @param firstName
   *          the firstName to set
   */
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * Get the last name.
   * 
   * @return lastName
   */
  public String getLastName() {
    return this.lastName;
  }

  /**
   * Set the last name.
   * 
   * @param lastName
   *          the lastName to set
   */
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * @return the sessionId
   */
  public SessionId getSessionId() {
    return this.sessionId;
  }

  /**
   * Returns <code>nickname</code>.
   * 
   * @return <code>nickname</code>
   */
  public String getNickname() {
    return nickname;
  }

  /**
   * Sets <code>nickname</code> to the specified value.
   * 
   * @param nickname
   *          <code>nickname</code> to set
   */
  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  @Override
  public String toString() {
    return "UserDataSubscriber{" +
        "sessionId=" + sessionId +
        ", subscriberId='" + subscriberId + '\'' +
        ", firstName='" + firstName + '\'' +
        ", lastName='" + lastName + '\'' +
        ", typeOfService=" + typeOfService +
        ", nickname=" + nickname +
        '}';
  }
}
