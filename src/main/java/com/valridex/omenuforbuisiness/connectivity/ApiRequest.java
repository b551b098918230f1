/*
 * Declares the backend calls as a Retrofit interface, each a POST whose body object is serialized
 * as the request and whose reply is parsed into the matching result type. Calls under
 * OmenuBusiness carry the session string in the x-session header, while login, change-password and
 * forgot-password under Auth send only a body. Callers build an implementation from the Retrofit
 * instance and enqueue the returned Call, as FeedbackFragment does for feedback listing and
 * approval.
 */
package com.valridex.omenuforbuisiness.connectivity;

import com.valridex.omenuforbuisiness.module.ApproveFeedbackPost;
import com.valridex.omenuforbuisiness.module.ApproveFeedbackResult;
import com.valridex.omenuforbuisiness.module.ChangePassPost;
import com.valridex.omenuforbuisiness.module.ChangePassResult;
import com.valridex.omenuforbuisiness.module.ForgotPassPost;
import com.valridex.omenuforbuisiness.module.ForgotPassResult;
import com.valridex.omenuforbuisiness.module.GetFeedbackPost;
import com.valridex.omenuforbuisiness.module.GetFeedbackResult;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.GetNeedAssistantResult;
import com.valridex.omenuforbuisiness.module.GetOrdersPost;
import com.valridex.omenuforbuisiness.module.GetOrdersResult;
import com.valridex.omenuforbuisiness.module.LoginPost;
import com.valridex.omenuforbuisiness.module.LoginResult;
import com.valridex.omenuforbuisiness.module.SetDevicePost;
import com.valridex.omenuforbuisiness.module.SetDeviceResult;
import com.valridex.omenuforbuisiness.module.SetDoneNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.SetOrderStatusPost;
import com.valridex.omenuforbuisiness.module.SetOrderStatusResult;
import com.valridex.omenuforbuisiness.module.SetReceivedNeedAssistantPost;
import com.valridex.omenuforbuisiness.module.SetReceivedNeedAssistantResult;
import com.valridex.omenuforbuisiness.module.SetReceivedOrdersPost;
import com.valridex.omenuforbuisiness.module.SetReceivedOrdersResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiRequest {
    /**
     * Paths are relative and resolve against the base URL of the Retrofit instance that creates
     * this interface.
     */
    @POST("OmenuBusiness/GetOrders")
    Call<GetOrdersResult> getOrders(@Body GetOrdersPost param,@Header("x-session")String session);

    @POST("OmenuBusiness/ReceivedOrders")
    Call<SetReceivedOrdersResult> setReceivedOrders(@Body SetReceivedOrdersPost param,@Header("x-session")String session);

    /**
     * The body carries the customer id and a from and to date, so the reply covers only that
     * range.
     */
    @POST("OmenuBusiness/GetFeedbacks")
    Call<GetFeedbackResult> getFeedbacks(@Body GetFeedbackPost param,@Header("x-session")String session);

    @POST("OmenuBusiness/ApproveFeedback")
    Call<ApproveFeedbackResult> approveFeedbacks(@Body ApproveFeedbackPost param,@Header("x-session")String session);


    @POST("OmenuBusiness/GetNeedAssistant")
    Call<GetNeedAssistantResult> getNeedAssistant(@Body GetNeedAssistantPost param,@Header("x-session")String session);

    /**
     * Marks an assistance request as received; DoneNeedAssistant below reuses this result type for
     * its reply.
     */
    @POST("OmenuBusiness/ReceivedNeedAssistant")
    Call<SetReceivedNeedAssistantResult> setReceivedNeedAssistant(@Body SetReceivedNeedAssistantPost param, @Header("x-session")String session);

    /**
     * Takes its own body type but parses the reply as SetReceivedNeedAssistantResult.
     */
    @POST("OmenuBusiness/DoneNeedAssistant")
    Call<SetReceivedNeedAssistantResult> doneNeedAssistant(@Body SetDoneNeedAssistantPost param, @Header("x-session")String session);

    /**
     * Retrofit omits a header whose value is null, so a missing session sends this request without
     * x-session.
     */
    @POST("OmenuBusiness/OrderStatus")
    Call<SetOrderStatusResult> setOrderStatus(@Body SetOrderStatusPost param,@Header("x-session")String session);


    /**
     * No session header goes with this call, so it can run before any session value exists.
     */
    @POST("Auth/LoginOmenuBusiness")
    Call<LoginResult> login(@Body LoginPost param);

    @POST("Auth/OmenuBusinessChangePassword")
    Call<ChangePassResult> changePassword(@Body ChangePassPost param);

    @POST("Auth/OmenuBusinessForgetPassword")
    Call<ForgotPassResult> forgotPassword(@Body ForgotPassPost param);

    /**
     * This is the only Auth call that also sends the x-session header.
     */
    @POST("Auth/OmenuBusinessDevice")
    Call<SetDeviceResult> setDevice(@Body SetDevicePost param, @Header("x-session")String session);


}
