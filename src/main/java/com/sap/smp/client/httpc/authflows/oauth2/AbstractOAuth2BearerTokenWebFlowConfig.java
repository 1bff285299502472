package com.sap.smp.client.httpc.authflows.oauth2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the data which is required to perform an OAuth2 bearer token web flow.
 */
public abstract class AbstractOAuth2BearerTokenWebFlowConfig implements OAuth2Config {

   /**
    * Returns the URL on which the HTTP endpoint for the OAuth2 authorization is hosted.
    *
    * @return URL on which the HTTP endpoint for the OAuth2 authorization is hosted.
    */
   public abstract String getAuthorizationEndpointUrl();

   /**
    * Returns the redirect URI of the OAuth2 authorization.
    *
    * @return the redirect URI of the OAuth2 authorization.
    */
   public abstract String getRedirectUri();

   /**
    * Returns the parameter name for the Authorization Code in the redirect uri.
    *
    * @return The name of the parameter in the Uri redirection that contains the Authorization Code value.
    */
   public abstract String getAuthorizationCodeParamName();

   /**
    * Returns the URL on which the HTTP endpoint for the OAuth2 TokenEndpoint is hosted.
    *
    * @return URL on which the HTTP endpoint for the OAuth2 TokenEndpoint is hosted.
    */
   public abstract String getTokenEndpointUrl();

   /**
    *  Returns the client id.
    */
  public abstract String getClientId();

   /**
    * Final so every subclass, wrappers included, dispatches to the visitor overload for this type.
    */
   @Override
   public final <T> T accept(OAuth2ConfigVisitor<T> visitor) {
      return visitor.visit(this);
   }

   /**
    * Copies the five values at call time; later changes to this config are not seen by the
    * wrapper.
    */
   public OAuth2BearerTokenWebFlowConfigWrapper createWrapper() {
      return new OAuth2BearerTokenWebFlowConfigWrapper(this);
   }

	/**
	 * Wraps instances of {@link AbstractOAuth2BearerTokenWebFlowConfig AbstractOAuth2BearerTokenWebFlowConfig} so they can be written to a {@link Parcel Parcel}.
	 */
   public static final class OAuth2BearerTokenWebFlowConfigWrapper extends AbstractOAuth2BearerTokenWebFlowConfig implements Parcelable {

      private final String authorizationEndpointUrl;
      private final String redirectUri;
      private final String authorizationCodeParamName;
      private final String tokenEndpointUrl;
      private final String clientId;

      /**
       * Used only by CREATOR; any value may be null, since Parcel strings round-trip null.
       */
      private OAuth2BearerTokenWebFlowConfigWrapper(String authorizationEndpointUrl, String redirectUri, String authorizationCodeParamName, String tokenEndpointUrl, String clientId) {
         this.authorizationEndpointUrl = authorizationEndpointUrl;
         this.redirectUri = redirectUri;
         this.authorizationCodeParamName = authorizationCodeParamName;
         this.tokenEndpointUrl = tokenEndpointUrl;
         this.clientId = clientId;
      }

      /**
       * Each getter is called exactly once, here.
       */
      private OAuth2BearerTokenWebFlowConfigWrapper(AbstractOAuth2BearerTokenWebFlowConfig config) {
         this.authorizationEndpointUrl = config.getAuthorizationEndpointUrl();
         this.redirectUri = config.getRedirectUri();
         this.authorizationCodeParamName = config.getAuthorizationCodeParamName();
         this.tokenEndpointUrl = config.getTokenEndpointUrl();
         this.clientId = config.getClientId();
      }

      @Override
      public String getAuthorizationEndpointUrl() {
         return this.authorizationEndpointUrl;
      }

      @Override
      public String getRedirectUri() {
         return this.redirectUri;
      }

      @Override
      public String getAuthorizationCodeParamName() {
         return this.authorizationCodeParamName;
      }

      @Override
      public String getTokenEndpointUrl() {
         return this.tokenEndpointUrl;
      }

      @Override
      public String getClientId() {
          return this.clientId;
      }

      @Override
      public int describeContents() {
         // 0 because no file descriptors are written.
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         // Write order must match the read order in createFromParcel exactly; a new field has to
         // be added to both in the same position.
         dest.writeString(this.authorizationEndpointUrl);
         dest.writeString(this.redirectUri);
         dest.writeString(this.authorizationCodeParamName);
         dest.writeString(this.tokenEndpointUrl);
         dest.writeString(this.clientId);
      }

      /**
       * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
       */
      public static final Parcelable.Creator<OAuth2BearerTokenWebFlowConfigWrapper> CREATOR
            = new Parcelable.Creator<OAuth2BearerTokenWebFlowConfigWrapper>() {

         public OAuth2BearerTokenWebFlowConfigWrapper createFromParcel(Parcel in) {
            String authorizationEndpointUrl = in.readString();
            String redirectUri = in.readString();
            String authorizationCodeParamName = in.readString();
            String tokenEndpointUrl = in.readString();
            String clientId = in.readString();

            // Arguments follow the constructor's parameter order, which is also the order the
            // values were written.
            return new OAuth2BearerTokenWebFlowConfigWrapper(authorizationEndpointUrl, redirectUri, authorizationCodeParamName,tokenEndpointUrl, clientId);
         }

         public OAuth2BearerTokenWebFlowConfigWrapper[] newArray(int size) {
            return new OAuth2BearerTokenWebFlowConfigWrapper[size];
         }
      };
   }
}
