/*
 * Wraps the service api calls behind one shared instance. Each public method builds the request
 * arguments, mostly reading the client id, auth token and gcm token from ThePreference at call
 * time, and hands the resulting Observable to executeObservable. That helper moves delivery to the
 * Android main thread, subscribes a ResponseHandler wrapping the caller's IRemoteServiceCallback,
 * and adds the subscription to the caller's CompositeSubscription, which is how the caller cancels
 * the work. Registration, social check and login calls also store the returned token in
 * ThePreference on success, and later calls in this class read it back for authentication.
 */
package com.taldelix.five.core;

import com.taldelix.five.ThePreference;
import com.taldelix.five.core.event.IRemoteServiceCallback;
import com.taldelix.five.core.handler.ResponseHandler;
import com.taldelix.five.core.model.Result;
import com.taldelix.five.core.model.Token;
import com.taldelix.five.model.Chat;
import com.taldelix.five.model.Chats;
import com.taldelix.five.model.Client;
import com.taldelix.five.model.Clients;
import com.taldelix.five.model.Messages;
import com.taldelix.five.model.Social;
import com.taldelix.five.model.UnreadCount;
import com.taldelix.five.model.User;
import com.taldelix.five.model.message.BaseMessage;
import com.taldelix.five.model.message.Message;
import com.taldelix.five.model.message.SingleMessage;
import com.taldelix.five.utils.BodyCreator;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class RequestManager {

	/**
	 * Created eagerly when the class loads; get() hands out this one instance, and the api client
	 * it builds is shared by every caller of get().
	 */
	private static RequestManager instance = new RequestManager();
	private ServiceApi api;


	public static RequestManager get() {
		return instance;
	}


	public RequestManager() {
		// The chosen language code replaces the {locale} placeholder in the base URL; both
		// branches of the test give "en", so the base URL is the same for every device language.
		String locale = (Locale.getDefault().getLanguage().contains("ru")) ? "en" : "en";

		api = new ServiceApiBuilder()
				.setBaseUrl("https://dating-service.example/{locale}/api/".replace("{locale}", locale))
				.build();
	}

	/**
	 * Phone registration: the other fields are each wrapped by BodyCreator into a request body.
	 * The file goes as a multipart part named selfieVideo, so file must not be null, because
	 * file.getName() is called on it.
	 */
	public void createPhone(CompositeSubscription compositeSubscription, User model, String phone, boolean termsAccepted, File file, IRemoteServiceCallback<Token> callback) {
		// The video part is typed multipart/form-data and is streamed from the file when the
		// request body is written.
		RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part video = MultipartBody.Part.createFormData("selfieVideo", file.getName(), videoBody);
		Observable<Result<Token>> observable = api.createViaPhone(
				BodyCreator.create(ThePreference.get().getGcmToken()),
				BodyCreator.create(model.getGender()), BodyCreator.create(model.getLookUpGender()),
				BodyCreator.create(model.getLatitude()), BodyCreator.create(model.getLongitude()),
				BodyCreator.create(phone),
				BodyCreator.create("3"),
				BodyCreator.create(termsAccepted),
				video)
				.doOnNext(tokenResultResponse -> {
					// Only a status exactly equal to "success" stores the token; any other status
					// leaves the previously stored token in place and still reaches the callback.
					if (tokenResultResponse.getStatus().equals("success")) {
						ThePreference.get().setToken(tokenResultResponse.getAnswer());
					}
				});
		executeObservable(observable, new ResponseHandler<>(callback), compositeSubscription);
	}

	/**
	 * Регистрация с учетом социальной сети
	 *
	 * @param model
	 * @param social
	 * @param callback
	 */
	public void createSocial(CompositeSubscription compositeSubscription, User model, Social social, String email, boolean termsAccepted, File file, IRemoteServiceCallback<Token> callback) {
		RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part video = MultipartBody.Part.createFormData("selfieVideo", file.getName(), videoBody);

		// The social type's enum name, lowercased, goes first to api.createViaSocial, followed by
		// the social client id and token as body parts, then the same user fields as phone
		// registration plus the email.
		Observable<Result<Token>> observable = api.createViaSocial(
				social.getType().name().toLowerCase(),
				BodyCreator.create(social.getClientId()), BodyCreator.create(social.getToken()),
				BodyCreator.create(ThePreference.get().getGcmToken()),
				BodyCreator.create(model.getGender()), BodyCreator.create(model.getLookUpGender()),
				BodyCreator.create(model.getLatitude()), BodyCreator.create(model.getLongitude()), BodyCreator.create(email),
				BodyCreator.create(termsAccepted),
				video)
				.doOnNext(tokenResultResponse -> {
					if (tokenResultResponse.getStatus().equals("success")) {
						ThePreference.get().setToken(tokenResultResponse.getAnswer());
					}
				});

		executeObservable(observable, new ResponseHandler<>(callback), compositeSubscription);

	}

	/**
	 * Проверка логина в социальной сети
	 *
	 * @param model
	 * @param social
	 * @param callback
	 */
	public void checkSocial(CompositeSubscription compositeSubscription, User model, Social social, IRemoteServiceCallback<Token> callback) {

		// Unlike the registration calls, this sends only the social type name, client id and
		// token, with no user data or video. A "success" answer stores the token just like a
		// registration.
		Observable<Result<Token>> observable = api.checkSocialUser(
				social.getType().name().toLowerCase(),
				BodyCreator.create(social.getClientId()), BodyCreator.create(social.getToken())).doOnNext(tokenResultResponse -> {
			if (tokenResultResponse.getStatus().equals("success")) {
				ThePreference.get().setToken(tokenResultResponse.getAnswer());
			}
		});

		executeObservable(observable, new ResponseHandler<>(callback), compositeSubscription);

	}


	/**
	 * Регистрация
	 *
	 * @param model
	 * @param social
	 * @param callback
	 */
	public void create(CompositeSubscription compositeSubscription, String email, User model, Social social, boolean termsAccepted, File file, IRemoteServiceCallback<Token> callback) {
		RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part video = MultipartBody.Part.createFormData("selfieVideo", file.getName(), videoBody);

		// A null social picks the api.create overload without social fields; otherwise the social
		// type, client id and token are added in front. Both branches pass plain values instead of
		// BodyCreator bodies and store the token only when isSuccess() is true.
		if (social == null) {
			executeObservable(api.create(
					ThePreference.get().getGcmToken(),
					model.getGender(), model.getLookUpGender(),
					model.getLatitude(), model.getLongitude(),
					email,
					termsAccepted,
					video).doOnNext(tokenResultResponse -> {
				if (tokenResultResponse.isSuccess()) {
					ThePreference.get().setToken(tokenResultResponse.getAnswer());
				}
			}), new ResponseHandler<>(callback), compositeSubscription);
		} else {
			executeObservable(api.create(
					social.getType().toString().toLowerCase(), social.getClientId(), social.getToken(),
					ThePreference.get().getGcmToken(),
					model.getGender(), model.getLookUpGender(),
					model.getLatitude(), model.getLongitude(),
					email,
					termsAccepted,
					video).doOnNext(tokenResultResponse -> {
				if (tokenResultResponse.isSuccess()) {
					ThePreference.get().setToken(tokenResultResponse.getAnswer());
				}
			}), new ResponseHandler<>(callback), compositeSubscription);
		}
	}


	public void getUnreadCount(CompositeSubscription compositeSubscription, IRemoteServiceCallback<UnreadCount> callback) {
		// Authenticated calls like this one take the client id and token stored by a previous
		// successful login or registration.
		executeObservable(api.unreadCount(ThePreference.get().getClientId(), ThePreference.get().getToken()), new ResponseHandler<>(callback), compositeSubscription);
	}

	/**
	 * обновление видео
	 *
	 * @param file
	 * @param callback
	 */
	public void updateVideo(CompositeSubscription compositeSubscription, File file, IRemoteServiceCallback<List> callback) {
		RequestBody videoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		MultipartBody.Part video = MultipartBody.Part.createFormData("selfieVideo", file.getName(), videoBody);
		// Sends the stored client id, token and gcm token, plus the literal "PUT", with the new
		// selfieVideo part; the token stored in preferences is not changed here.
		executeObservable(api.updateVideo(
				ThePreference.get().getClientId(),
				ThePreference.get().getToken(),
				ThePreference.get().getGcmToken(),
				"PUT", video), new ResponseHandler<>(callback), compositeSubscription);
	}

	/**
	 * обновление нотификации из настроечек
	 *
	 * @param callback
	 */
	public void updateNotification(CompositeSubscription compositeSubscription, IRemoteServiceCallback<List> callback) {
		// The three notification flags are read from ThePreference when the call is made, so they
		// must be saved there before calling for the server to get the new values.
		executeObservable(api.updateNotification(
				ThePreference.get().getClientId(),
				ThePreference.get().getToken(),
				ThePreference.get().getJointSympathyNotification(),
				ThePreference.get().getReviewNotification(),
				ThePreference.get().getSympathyNotification(),
				"PUT",
				ThePreference.get().getGcmToken()), new ResponseHandler<>(callback), compositeSubscription);
	}

	/**
	 * Обновление параметров пола
	 *
	 * @param callback
	 */
	public void updateSearchParams(CompositeSubscription compositeSubscription, User model, IRemoteServiceCallback<List> callback) {
		// Only the gender and looked-up gender are taken from model; identity still comes from the
		// stored client id and token.
		executeObservable(api.updateSearchParams(
				ThePreference.get().getClientId(),
				ThePreference.get().getToken(),
				model.getGender(), model.getLookUpGender(),
				"PUT", ThePreference.get().getGcmToken()),
				new ResponseHandler<>(callback),
				compositeSubscription);
	}


	/**
	 * залогиниться по номеру телефона
	 *
	 * @param phNum
	 * @param pass
	 * @param callback
	 */
	public void loginPhoneNumber(CompositeSubscription compositeSubscription, String phNum, String pass, IRemoteServiceCallback<Token> callback) {
		// Phone and password login; a "success" answer replaces the stored token, which later
		// authenticated calls then use.
		Observable<Result<Token>> observable = api.loginByPhone(phNum, pass).doOnNext(tokenResultResponse -> {
			if (tokenResultResponse.getStatus().equals("success")) {
				ThePreference.get().setToken(tokenResultResponse.getAnswer());
			}
		});
		executeObservable(observable, new ResponseHandler<>(callback), compositeSubscription);
	}

	/**
	 * отправка кода смс
	 *
	 * @param phone
	 * @param callback
	 */
	public void sendCodeSms(CompositeSubscription compositeSubscription, String phone, IRemoteServiceCallback<List> callback) {
		// The answer is passed to the callback unchanged; no preference is written here.
		Observable<Result<List>> observable = api.generateCodeForPassword(phone).doOnNext(tokenResultResponse -> {
			if (tokenResultResponse.getStatus().equals("success")) {
			}
		});
		executeObservable(observable, new ResponseHandler<>(callback), compositeSubscription);
	}

	/**
	 * установка нового пароля после кода смс
	 *
	 * @param smsCode
	 * @param password
	 * @param passwordConfirm
	 * @param callback
	 */
	public void setNewPassword(CompositeSubscription compositeSubscription, String smsCode, String password, String passwordConfirm, IRemoteServiceCallback<List> callback) {
		// Takes the sms code with the new password twice; any check that the two match is left to
		// the server.
		Observable<Result<List>> observable = api.setNewPass(smsCode, password, passwordConfirm).doOnNext(tokenResultResponse -> {
			if (tokenResultResponse.getStatus().equals("success")) {
			}
		});
		executeObservable(observable, new ResponseHandler<>(callback), compositeSubscription);
	}

	public void sendSmsAgain(CompositeSubscription compositeSubscription, String phone, IRemoteServiceCallback<List> callback) {
		// Asks again for the code for the given phone; the result reaches the callback unchanged.
		Observable<Result<List>> observable = api.sendSmsAgain(phone).doOnNext(tokenResultResponse -> {
			if (tokenResultResponse.getStatus().equals("success")) {
			}
		});
		executeObservable(observable, new ResponseHandler<>(callback), compositeSubscription);
	}

	public void list(CompositeSubscription compositeSubscription, float latitude, float longitude, IRemoteServiceCallback<Clients> callback) {
		// The coordinates come from the caller rather than from model or preferences, followed by
		// the fixed values 10 and 0.
		executeObservable(api.list(
				ThePreference.get().getClientId(), ThePreference.get().getToken(), latitude, longitude, 10, 0
		), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void delete(CompositeSubscription compositeSubscription, IRemoteServiceCallback<List> callback) {
		executeObservable(api.delete(ThePreference.get().getClientId(), ThePreference.get().getToken()), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void chatList(CompositeSubscription compositeSubscription, IRemoteServiceCallback<Chats> callback) {
		Observable<Result<Chats>> observable = api.chatList(ThePreference.get().getClientId(), ThePreference.get().getToken());
		// cache() records what the request emits, so more subscribers to this same Observable get
		// it replayed without a second network call.
		executeObservable(observable.cache(), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void messageList(CompositeSubscription compositeSubscription, Chat chat, IRemoteServiceCallback<Messages> callback) {
		// Loads messages of the chat with chat's target client, passing the fixed value 9 as the
		// last argument.
		executeObservable(api.messageList(ThePreference.get().getClientId(), chat.getTargetClientId(), ThePreference.get().getToken(), 9), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void messageList(CompositeSubscription compositeSubscription, Chat chat, BaseMessage oldMessage, IRemoteServiceCallback<Messages> callback) {
		// Same request as the overload above, with oldMessage's id added before the fixed 9;
		// oldMessage must not be null.
		executeObservable(api.messageList(ThePreference.get().getClientId(), chat.getTargetClientId(), ThePreference.get().getToken(), oldMessage.getId(), 9), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void message(CompositeSubscription compositeSubscription, Message message, IRemoteServiceCallback<SingleMessage> callback) {
		executeObservable(api.message(ThePreference.get().getClientId(), message.getId(), ThePreference.get().getToken()), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void sendMessage(CompositeSubscription compositeSubscription, Chat chat, String messageText, IRemoteServiceCallback<List> callback) {
		executeObservable(api.sendMessage(ThePreference.get().getClientId(), chat.getTargetClientId(), ThePreference.get().getToken(), messageText), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void clientInfo(CompositeSubscription compositeSubscription, int targetClientId, IRemoteServiceCallback<Client> callback) {
		// Asks for targetClientId's profile on behalf of the stored client id; the Observable is
		// cached like chatList's.
		executeObservable(api.clientInfo(ThePreference.get().getClientId(), targetClientId, ThePreference.get().getToken()).cache(), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void getMyInfo(CompositeSubscription compositeSubscription, int myClientId, IRemoteServiceCallback<Client> callback) {
		// Uses the client id given by the caller rather than the stored one; only the token comes
		// from preferences.
		executeObservable(api.getMyClient(myClientId, ThePreference.get().getToken()).cache(), new ResponseHandler<>(callback), compositeSubscription);
	}

	public void approveRelation(CompositeSubscription compositeSubscription, Client client, IRemoteServiceCallback<List> callback) {
		// Approval and rejection share relation() and differ only in the status sent: 1 here, 2 in
		// rejectRelation.
		relation(compositeSubscription, client.getId(), 1, callback);
	}

	public void rejectRelation(CompositeSubscription compositeSubscription, Client client, IRemoteServiceCallback<List> callback) {
		relation(compositeSubscription, client.getId(), 2, callback);
	}

	public void blockRelation(CompositeSubscription compositeSubscription, int clientId, IRemoteServiceCallback<List> callback) {
		// Blocking goes to the separate block call through block(), with status 3, not through
		// relation().
		block(compositeSubscription, clientId, 3, callback);
	}


	public void resetUnread(CompositeSubscription compositeSubscription, int chatClientId, IRemoteServiceCallback<List> callback) {
		// Sends the stored client id, the chat partner's id, the literal "PUT" and the token to
		// api.resetUnread.
		executeObservable(api.resetUnread(ThePreference.get().getClientId(), chatClientId, "PUT", ThePreference.get().getToken()), new ResponseHandler<>(callback), compositeSubscription);
	}


	/**
	 * Common path for approveRelation and rejectRelation: the stored client id and token identify
	 * the caller, clientId is the other profile, and status selects the action.
	 */
	private void relation(CompositeSubscription compositeSubscription, int clientId, int status, IRemoteServiceCallback<List> callback) {
		executeObservable(api.relation(ThePreference.get().getClientId(), ThePreference.get().getToken(), clientId, status), new ResponseHandler<>(callback), compositeSubscription);
	}


	/**
	 * Блокировка анкеты
	 *
	 * @param clientId
	 * @param callback
	 */
	private void block(CompositeSubscription compositeSubscription, int clientId, int status, IRemoteServiceCallback<List> callback) {
		// Same pattern as relation() but through api.block, with "PUT" placed between clientId and
		// status.
		executeObservable(api.block(ThePreference.get().getClientId(), ThePreference.get().getToken(), clientId, "PUT", status), new ResponseHandler<>(callback), compositeSubscription);
	}


	/**
	 * Adds no subscribeOn, so the thread the request runs on is decided by the Observable the api
	 * returns; only delivery to observer is moved.
	 */
	private static <T> Subscription executeObservable(Observable<T> observable, Observer<T> observer, CompositeSubscription compositeSubscription) {
		Subscription subscription = observable
				.observeOn(AndroidSchedulers.mainThread())

				.subscribe(observer);
		// Once the composite is unsubscribed, this request and every other added to it stop
		// delivering. In RxJava 1, adding to a composite that is already unsubscribed unsubscribes
		// the new subscription right away.
		compositeSubscription.add(subscription);
		// Returned so a caller can cancel this one request without clearing the whole composite.
		return subscription;
	}

}
