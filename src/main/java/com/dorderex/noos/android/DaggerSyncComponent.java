/*
 * Wires the object graph for Google and Microsoft calendar and task sync on Android, and hands out
 * an Orchestrator built from it. A Builder collects the context, a pair of content provider
 * clients, the signed-in user and a lazily created OkHttpClient. The constructor then runs
 * initialize once to link every provider field in dependency order. Providers wrapped in
 * DoubleCheck keep one instance for the life of the component, while the rest create a fresh
 * object on each get. Local database wrappers sit on the two content provider clients, and remote
 * APIs sit on two Retrofit instances that share one OkHttp client and one Moshi converter.
 * orchestrator() is the public entry point after build, and it defers creating each sync object
 * until the Orchestrator first asks for it.
 */
package com.dorderex.noos.android;

import android.content.ContentProviderClient;
import android.content.Context;

import com.dorderex.noos.android.db.LocalIdCache;
import com.dorderex.noos.android.db.LocalIdCache_Factory;
import com.dorderex.noos.android.db.RealAndroidAttachmentDb;
import com.dorderex.noos.android.db.RealAndroidAttachmentDb_Factory;
import com.dorderex.noos.android.db.RealAndroidAttendeeDb;
import com.dorderex.noos.android.db.RealAndroidAttendeeDb_Factory;
import com.dorderex.noos.android.db.RealAndroidCalendarDb;
import com.dorderex.noos.android.db.RealAndroidCalendarDb_Factory;
import com.dorderex.noos.android.db.RealAndroidColorDb;
import com.dorderex.noos.android.db.RealAndroidColorDb_Factory;
import com.dorderex.noos.android.db.RealAndroidEventCategoryDb;
import com.dorderex.noos.android.db.RealAndroidEventCategoryDb_Factory;
import com.dorderex.noos.android.db.RealAndroidEventDb;
import com.dorderex.noos.android.db.RealAndroidEventDb_Factory;
import com.dorderex.noos.android.db.RealAndroidReminderDb;
import com.dorderex.noos.android.db.RealAndroidReminderDb_Factory;
import com.dorderex.noos.android.db.RealAndroidSyncStateDb_Factory;
import com.dorderex.noos.android.db.other.RealAndroidCategoryDb;
import com.dorderex.noos.android.db.other.RealAndroidCategoryDb_Factory;
import com.dorderex.noos.android.db.other.RealAndroidSharedUsersDb;
import com.dorderex.noos.android.db.other.RealAndroidSharedUsersDb_Factory;
import com.dorderex.noos.android.db.tasks.RealAndroidTaskCategoryDb;
import com.dorderex.noos.android.db.tasks.RealAndroidTaskCategoryDb_Factory;
import com.dorderex.noos.android.db.tasks.RealAndroidTaskDb;
import com.dorderex.noos.android.db.tasks.RealAndroidTaskDb_Factory;
import com.dorderex.noos.android.db.tasks.RealAndroidTaskListDb;
import com.dorderex.noos.android.db.tasks.RealAndroidTaskListDb_Factory;
import com.dorderex.noos.android.google.api.GoogleApiModule_ProvideCalendarListApiFactory;
import com.dorderex.noos.android.google.api.GoogleApiModule_ProvideCalendarsApiFactory;
import com.dorderex.noos.android.google.api.GoogleApiModule_ProvideColorsApiFactory;
import com.dorderex.noos.android.google.api.GoogleApiModule_ProvideEventsApiFactory;
import com.dorderex.noos.android.google.api.GoogleApiModule_ProvideRetrofitFactory;
import com.dorderex.noos.android.google.db.CalendarDbForAndroid;
import com.dorderex.noos.android.google.db.CalendarDbForAndroid_Factory;
import com.dorderex.noos.android.google.db.ColorDbForAndroid;
import com.dorderex.noos.android.google.db.ColorDbForAndroid_Factory;
import com.dorderex.noos.android.google.db.EventDbForAndroid;
import com.dorderex.noos.android.google.db.EventDbForAndroid_Factory;
import com.dorderex.noos.android.google.db.SyncStateDbForAndroid_Factory;
import com.dorderex.noos.android.google.logic.GoogleTasksSync_Factory;
import com.dorderex.noos.android.google.model.GoogleModelModule_ProvideModelJsonAdapterFactory;
import com.dorderex.noos.android.microsoft.api.MicrosoftApiModule_ProvideCalendarsApiFactory;
import com.dorderex.noos.android.microsoft.api.MicrosoftApiModule_ProvideCategoriesApiFactory;
import com.dorderex.noos.android.microsoft.api.MicrosoftApiModule_ProvideEventsApiFactory;
import com.dorderex.noos.android.microsoft.api.MicrosoftApiModule_ProvideRetrofitFactory;
import com.dorderex.noos.android.microsoft.api.MicrosoftApiModule_ProvideTaskFoldersApiFactory;
import com.dorderex.noos.android.microsoft.api.MicrosoftApiModule_ProvideTasksApiFactory;
import com.dorderex.noos.android.microsoft.db.CategoryDbForAndroid;
import com.dorderex.noos.android.microsoft.db.CategoryDbForAndroid_Factory;
import com.dorderex.noos.android.microsoft.db.EventAttachmentDbForAndroid;
import com.dorderex.noos.android.microsoft.db.EventAttachmentDbForAndroid_Factory;
import com.dorderex.noos.android.microsoft.db.SharedUserDbForAndroid;
import com.dorderex.noos.android.microsoft.db.SharedUserDbForAndroid_Factory;
import com.dorderex.noos.android.microsoft.db.SyncStateDbForAndroid;
import com.dorderex.noos.android.microsoft.db.TaskAttachmentDbForAndroid;
import com.dorderex.noos.android.microsoft.db.TaskAttachmentDbForAndroid_Factory;
import com.dorderex.noos.android.microsoft.db.TaskDbForAndroid;
import com.dorderex.noos.android.microsoft.db.TaskDbForAndroid_Factory;
import com.dorderex.noos.android.microsoft.db.TaskFolderDbForAndroid;
import com.dorderex.noos.android.microsoft.db.TaskFolderDbForAndroid_Factory;
import com.dorderex.noos.android.microsoft.model.MicrosoftModelModule_ProvideModelJsonAdapterFactory;
import com.dorderex.noos.auth.TokenManager;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.google.api.CalendarListApi;
import com.dorderex.noos.google.api.CalendarsApi;
import com.dorderex.noos.google.api.EventsApi;
import com.dorderex.noos.google.db.CalendarDb;
import com.dorderex.noos.google.logic.CalendarDownloader_Factory;
import com.dorderex.noos.google.logic.CalendarUploader_Factory;
import com.dorderex.noos.google.logic.ColorDownloader_Factory;
import com.dorderex.noos.google.logic.EventDownloader_Factory;
import com.dorderex.noos.google.logic.EventSync_Factory;
import com.dorderex.noos.google.logic.EventUploader_Factory;
import com.dorderex.noos.google.logic.GoogleCalendarSync_Factory;
import com.dorderex.noos.microsoft.api.CategoriesApi;
import com.dorderex.noos.microsoft.api.ColorsApi;
import com.dorderex.noos.microsoft.api.ColorsApiDefaults_Factory;
import com.dorderex.noos.microsoft.api.TaskFoldersApi;
import com.dorderex.noos.microsoft.api.TasksApi;
import com.dorderex.noos.microsoft.db.SharedUserDb;
import com.dorderex.noos.microsoft.db.TaskFolderDb;
import com.dorderex.noos.microsoft.logic.CategoryDownloader_Factory;
import com.dorderex.noos.microsoft.logic.CategoryUploader_Factory;
import com.dorderex.noos.microsoft.logic.MicrosoftCalendarSync;
import com.dorderex.noos.microsoft.logic.MicrosoftCalendarSync_Factory;
import com.dorderex.noos.microsoft.logic.MicrosoftTasksSync;
import com.dorderex.noos.microsoft.logic.MicrosoftTasksSync_Factory;
import com.dorderex.noos.microsoft.logic.SharedUserSync_Factory;
import com.dorderex.noos.microsoft.logic.TaskDownloader_Factory;
import com.dorderex.noos.microsoft.logic.TaskFolderDownloader_Factory;
import com.dorderex.noos.microsoft.logic.TaskFolderUploader_Factory;
import com.dorderex.noos.microsoft.logic.TaskSync_Factory;
import com.dorderex.noos.microsoft.logic.TaskUploader_Factory;
import com.dorderex.noos.orchestrator.Orchestrator;
import com.squareup.moshi.Moshi;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

import kotlin.Lazy;
import kotlin.Pair;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The raw Provider casts throughout pass implementation providers to factories that expect
 * interface-typed providers; Java can only express this as an unchecked conversion, so the
 * warnings are silenced for the whole class.
 */
@SuppressWarnings("unchecked")
public final class DaggerSyncComponent implements SyncComponent {
  /**
   * Kept apart from contextProvider because getTokenManager passes the plain Context straight to
   * the module method instead of going through a provider.
   */
  private Context context;

  /**
   * Splits the calendar client off the pair; every calendar-side local database below is built on
   * it.
   */
  private SyncModule_ProvideCalendarContentProviderClientFactory
      provideCalendarContentProviderClientProvider;

  private Provider<Context> contextProvider;

  /**
   * Wraps the builder's pair as given; the calendar and tasks clients are each derived from it by
   * their own SyncModule factory.
   */
  private Provider<
          Pair<ContentProviderClient, ContentProviderClient>>
      contentProviderClientsProvider;

  private Provider<RealAndroidCalendarDb> realAndroidCalendarDbProvider;

  /**
   * Not wrapped in DoubleCheck, so each consumer that asks it for an instance gets its own
   * RealAndroidSyncStateDb over the same calendar client.
   */
  private RealAndroidSyncStateDb_Factory realAndroidSyncStateDbProvider;

  private SyncModule_ProvideTasksContentProviderClientFactory
      provideTasksContentProviderClientProvider;

  /**
   * Held once per component and shared by the event, attendee, reminder, category, attachment,
   * task and task list databases; it needs both clients to be built.
   */
  private Provider<LocalIdCache> localIdCacheProvider;

  private Provider<RealAndroidTaskListDb> realAndroidTaskListDbProvider;

  private Provider<DbManagerForAndroid> dbManagerForAndroidProvider;

  /**
   * Supplies Moshi with the Google and Microsoft model JSON adapters as one set.
   */
  private Provider<Set<Object>> setOfObjectProvider;

  private Provider<Moshi> provideMoshiProvider;

  private SyncStateDbForAndroid_Factory syncStateDbForAndroidProvider;

  private Provider<RealAndroidColorDb> realAndroidColorDbProvider;

  private Provider<ColorDbForAndroid> colorDbForAndroidProvider;

  /**
   * Hands out the caller's kotlin Lazy itself; this class never reads the client inside it.
   */
  private Provider<Lazy<OkHttpClient>> okHttpClientProvider;

  /**
   * Unscoped, so each get builds a new TokenManager from the context; inside the graph, only the
   * authentication interceptor draws from it.
   */
  private SyncModule_ProvideTokenManagerFactory provideTokenManagerProvider;

  private Provider<User> userProvider;

  private Provider<AuthenticationInterceptor> authenticationInterceptorProvider;

  /**
   * Holds the logging and authentication interceptors that the OkHttp factory installs.
   */
  private Provider<Set<Interceptor>> setOfInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private SyncModule_ProvideConverterFactoryFactory provideConverterFactoryProvider;

  /**
   * Retrofit for the Google APIs; provideRetrofitProvider2 is the Microsoft counterpart, and both
   * sit on the same OkHttp client and converter factory.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<com.dorderex.noos.google.api.ColorsApi> provideColorsApiProvider;

  private ColorDownloader_Factory colorDownloaderProvider;

  private Provider<CalendarDbForAndroid> calendarDbForAndroidProvider;

  private Provider<CalendarListApi> provideCalendarListApiProvider;

  private CalendarDownloader_Factory calendarDownloaderProvider;

  private Provider<RealAndroidEventDb> realAndroidEventDbProvider;

  private Provider<RealAndroidAttendeeDb> realAndroidAttendeeDbProvider;

  private Provider<RealAndroidReminderDb> realAndroidReminderDbProvider;

  private Provider<EventDbForAndroid> eventDbForAndroidProvider;

  private Provider<EventsApi> provideEventsApiProvider;

  private EventDownloader_Factory eventDownloaderProvider;

  /**
   * EventSync wrapped around the Google event downloader; eventSyncProvider2 wraps the uploader
   * instead.
   */
  private EventSync_Factory eventSyncProvider;

  private Provider<CalendarsApi> provideCalendarsApiProvider;

  private CalendarUploader_Factory calendarUploaderProvider;

  private EventUploader_Factory eventUploaderProvider;

  private EventSync_Factory eventSyncProvider2;

  private GoogleCalendarSync_Factory googleCalendarSyncProvider;

  private GoogleTasksSync_Factory googleTasksSyncProvider;

  private Provider<RealAndroidCategoryDb> realAndroidCategoryDbProvider;

  private Provider<CategoryDbForAndroid> categoryDbForAndroidProvider;

  /**
   * Microsoft Retrofit instance, kept separate from the Google one so each service can have its
   * own base configuration in its module.
   */
  private Provider<Retrofit> provideRetrofitProvider2;

  private Provider<CategoriesApi> provideCategoriesApiProvider;

  private CategoryUploader_Factory categoryUploaderProvider;

  private Provider<com.dorderex.noos.android.microsoft.db.CalendarDbForAndroid>
      calendarDbForAndroidProvider2;

  private Provider<com.dorderex.noos.microsoft.api.CalendarsApi> provideCalendarsApiProvider2;

  private com.dorderex.noos.microsoft.logic.CalendarUploader_Factory calendarUploaderProvider2;

  private Provider<RealAndroidEventCategoryDb> realAndroidEventCategoryDbProvider;

  private Provider<com.dorderex.noos.android.microsoft.db.EventDbForAndroid>
      eventDbForAndroidProvider2;

  private Provider<RealAndroidAttachmentDb> realAndroidAttachmentDbProvider;

  private Provider<EventAttachmentDbForAndroid> eventAttachmentDbForAndroidProvider;

  private Provider<com.dorderex.noos.microsoft.api.EventsApi> provideEventsApiProvider2;

  private com.dorderex.noos.microsoft.logic.EventUploader_Factory eventUploaderProvider2;

  private com.dorderex.noos.microsoft.logic.EventSync_Factory eventSyncProvider3;

  private Provider<SyncStateDbForAndroid> syncStateDbForAndroidProvider2;

  private Provider<com.dorderex.noos.android.microsoft.db.ColorDbForAndroid>
      colorDbForAndroidProvider2;

  /**
   * Microsoft colors come from ColorsApiDefaults rather than from a Retrofit service.
   */
  private Provider<ColorsApi> bindColorsApiProvider;

  private com.dorderex.noos.microsoft.logic.ColorDownloader_Factory colorDownloaderProvider2;

  private CategoryDownloader_Factory categoryDownloaderProvider;

  private com.dorderex.noos.microsoft.logic.CalendarDownloader_Factory calendarDownloaderProvider2;

  private com.dorderex.noos.microsoft.logic.EventDownloader_Factory eventDownloaderProvider2;

  private com.dorderex.noos.microsoft.logic.EventSync_Factory eventSyncProvider4;

  private Provider<RealAndroidSharedUsersDb> realAndroidSharedUsersDbProvider;

  private Provider<SharedUserDbForAndroid> sharedUserDbForAndroidProvider;

  private SharedUserSync_Factory sharedUserSyncProvider;

  /**
   * Starts as a DelegateFactory placeholder during initialize and is then replaced by the real
   * factory, so orchestrator() reads the real one.
   */
  private Provider<MicrosoftCalendarSync> microsoftCalendarSyncProvider;

  private Provider<TaskFolderDbForAndroid> taskFolderDbForAndroidProvider;

  private Provider<TaskFoldersApi> provideTaskFoldersApiProvider;

  private TaskFolderUploader_Factory taskFolderUploaderProvider;

  private Provider<RealAndroidTaskDb> realAndroidTaskDbProvider;

  private Provider<com.dorderex.noos.android.db.tasks.RealAndroidReminderDb> realAndroidReminderDbProvider2;

  private Provider<RealAndroidTaskCategoryDb> realAndroidTaskCategoryDbProvider;

  private Provider<TaskDbForAndroid> taskDbForAndroidProvider;

  private Provider<com.dorderex.noos.android.db.tasks.RealAndroidAttachmentDb> realAndroidAttachmentDbProvider2;

  private Provider<TaskAttachmentDbForAndroid> taskAttachmentDbForAndroidProvider;

  private Provider<TasksApi> provideTasksApiProvider;

  private TaskUploader_Factory taskUploaderProvider;

  private TaskSync_Factory taskSyncProvider;

  private TaskFolderDownloader_Factory taskFolderDownloaderProvider;

  private TaskDownloader_Factory taskDownloaderProvider;

  private TaskSync_Factory taskSyncProvider2;

  private SharedUserSync_Factory sharedUserSyncProvider2;

  /**
   * Follows the same placeholder-then-real-factory pattern as microsoftCalendarSyncProvider.
   */
  private Provider<MicrosoftTasksSync> microsoftTasksSyncProvider;

  /**
   * Private, so it is reached only through Builder.build, which has already checked that all four
   * inputs are set.
   */
  private DaggerSyncComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a new empty builder; nothing is shared between components built from
   * different builders.
   */
  public static SyncComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory captures the provider objects already stored in the fields at the
   * moment it is created, so a field passed before it is assigned would be captured as null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.context = builder.context;
    // InstanceFactory lets a fixed value be passed where a Provider is expected; get returns that
    // same object every time.
    this.contextProvider = InstanceFactory.create(builder.context);
    this.contentProviderClientsProvider = InstanceFactory.create(builder.contentProviderClients);
    this.provideCalendarContentProviderClientProvider =
        SyncModule_ProvideCalendarContentProviderClientFactory.create(
            contentProviderClientsProvider);
    // DoubleCheck caches the first instance under double-checked locking and returns it on later
    // gets, so the Google and Microsoft calendar wrappers share one RealAndroidCalendarDb.
    this.realAndroidCalendarDbProvider =
        DoubleCheck.provider(
            RealAndroidCalendarDb_Factory.create(provideCalendarContentProviderClientProvider));
    this.realAndroidSyncStateDbProvider =
        RealAndroidSyncStateDb_Factory.create(provideCalendarContentProviderClientProvider);
    this.provideTasksContentProviderClientProvider =
        SyncModule_ProvideTasksContentProviderClientFactory.create(
            contentProviderClientsProvider);
    // Built from both the calendar and the tasks client, which is why it can serve local databases
    // on either side.
    this.localIdCacheProvider =
        DoubleCheck.provider(
            LocalIdCache_Factory.create(
                provideCalendarContentProviderClientProvider,
                provideTasksContentProviderClientProvider));
    this.realAndroidTaskListDbProvider =
        DoubleCheck.provider(
            RealAndroidTaskListDb_Factory.create(
                provideTasksContentProviderClientProvider, localIdCacheProvider));
    // Cached manager over the context and three local databases; the raw casts let the
    // implementation providers fill parameters typed as other provider types.
    this.dbManagerForAndroidProvider =
        DoubleCheck.provider(
            DbManagerForAndroid_Factory.create(
                contextProvider,
                (Provider) realAndroidCalendarDbProvider,
                (Provider) realAndroidSyncStateDbProvider,
                (Provider) realAndroidTaskListDbProvider));
    // builder(2, 0) sizes the set for two single-value providers and no collection providers; each
    // get assembles a set from both model adapter providers.
    this.setOfObjectProvider =
        SetFactory.<Object>builder(2, 0)
            .addProvider(GoogleModelModule_ProvideModelJsonAdapterFactory.create())
            .addProvider(MicrosoftModelModule_ProvideModelJsonAdapterFactory.create())
            .build();
    // One Moshi per component, shared by the converter factory and by both sync-state wrappers.
    this.provideMoshiProvider = DoubleCheck.provider(SyncModule_ProvideMoshiFactory.create(setOfObjectProvider));
    // Unscoped over an unscoped source, so the Google color, calendar and event downloaders each
    // get a separate wrapper over a separate RealAndroidSyncStateDb.
    this.syncStateDbForAndroidProvider =
        SyncStateDbForAndroid_Factory.create((Provider) realAndroidSyncStateDbProvider, provideMoshiProvider);
    this.realAndroidColorDbProvider =
        DoubleCheck.provider(
            RealAndroidColorDb_Factory.create(provideCalendarContentProviderClientProvider));
    this.colorDbForAndroidProvider =
        DoubleCheck.provider(ColorDbForAndroid_Factory.create((Provider) realAndroidColorDbProvider));
    this.okHttpClientProvider = InstanceFactory.create(builder.okHttpClient);
    this.provideTokenManagerProvider = SyncModule_ProvideTokenManagerFactory.create(contextProvider);
    this.userProvider = InstanceFactory.create(builder.user);
    // Cached, so the interceptor placed in the set below and the one passed separately to the
    // OkHttp factory are the same object.
    this.authenticationInterceptorProvider =
        DoubleCheck.provider(AuthenticationInterceptor_Factory.create(provideTokenManagerProvider, userProvider));
    this.setOfInterceptorProvider =
        SetFactory.<Interceptor>builder(2, 0)
            .addProvider(SyncModule_ProvideLoggingInterceptorFactory.create())
            .addProvider((Provider) authenticationInterceptorProvider)
            .build();
    // One OkHttpClient per component, built from the caller's Lazy plus the interceptor set; both
    // Retrofit instances reuse it.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(SyncModule_ProvideOkHttpClientFactory.create(okHttpClientProvider, setOfInterceptorProvider, (Provider) authenticationInterceptorProvider));
    this.provideConverterFactoryProvider = SyncModule_ProvideConverterFactoryFactory.create(provideMoshiProvider);
    // The Google Retrofit is cached, and the colors, calendar list, events and calendars APIs
    // built from it are each cached too.
    this.provideRetrofitProvider = DoubleCheck.provider(GoogleApiModule_ProvideRetrofitFactory.create(provideOkHttpClientProvider, provideConverterFactoryProvider));
    this.provideColorsApiProvider = DoubleCheck.provider(GoogleApiModule_ProvideColorsApiFactory.create(provideRetrofitProvider));
    // Downloaders and uploaders are unscoped factories: every get builds a new object from the
    // shared cached databases and APIs.
    this.colorDownloaderProvider = ColorDownloader_Factory.create((Provider) syncStateDbForAndroidProvider, (Provider) colorDbForAndroidProvider, provideColorsApiProvider);
    // The Google calendar wrapper combines the calendar database with the color database.
    this.calendarDbForAndroidProvider = DoubleCheck.provider(CalendarDbForAndroid_Factory.create((Provider) realAndroidCalendarDbProvider, (Provider) realAndroidColorDbProvider));
    this.provideCalendarListApiProvider = DoubleCheck.provider(GoogleApiModule_ProvideCalendarListApiFactory.create(provideRetrofitProvider));
    this.calendarDownloaderProvider = CalendarDownloader_Factory.create((Provider) syncStateDbForAndroidProvider, (Provider) calendarDbForAndroidProvider, provideCalendarListApiProvider);
    this.realAndroidEventDbProvider = DoubleCheck.provider(RealAndroidEventDb_Factory.create(provideCalendarContentProviderClientProvider, localIdCacheProvider));
    this.realAndroidAttendeeDbProvider = DoubleCheck.provider(RealAndroidAttendeeDb_Factory.create(provideCalendarContentProviderClientProvider, localIdCacheProvider));
    this.realAndroidReminderDbProvider = DoubleCheck.provider(RealAndroidReminderDb_Factory.create(provideCalendarContentProviderClientProvider, localIdCacheProvider));
    // The Google event wrapper combines the event, attendee, reminder and color databases, all on
    // the calendar client.
    this.eventDbForAndroidProvider = DoubleCheck.provider(EventDbForAndroid_Factory.create((Provider) realAndroidEventDbProvider, (Provider) realAndroidAttendeeDbProvider, (Provider) realAndroidReminderDbProvider, (Provider) realAndroidColorDbProvider));
    this.provideEventsApiProvider = DoubleCheck.provider(GoogleApiModule_ProvideEventsApiFactory.create(provideRetrofitProvider));
    this.eventDownloaderProvider = EventDownloader_Factory.create((Provider) syncStateDbForAndroidProvider, (Provider) calendarDbForAndroidProvider, (Provider) eventDbForAndroidProvider, provideEventsApiProvider);
    // The double cast turns the implementation provider into a Provider of the CalendarDb
    // interface; the same EventSync factory is used twice, here with the downloader and below with
    // the uploader.
    this.eventSyncProvider = EventSync_Factory.create((Provider<CalendarDb>) (Provider) calendarDbForAndroidProvider, eventDownloaderProvider);
    this.provideCalendarsApiProvider = DoubleCheck.provider(GoogleApiModule_ProvideCalendarsApiFactory.create(provideRetrofitProvider));
    this.calendarUploaderProvider = CalendarUploader_Factory.create((Provider) calendarDbForAndroidProvider, provideCalendarsApiProvider, provideCalendarListApiProvider);
    this.eventUploaderProvider = EventUploader_Factory.create((Provider) eventDbForAndroidProvider, provideEventsApiProvider);
    this.eventSyncProvider2 = EventSync_Factory.create((Provider<CalendarDb>) (Provider) calendarDbForAndroidProvider, eventUploaderProvider);
    // The arguments are passed as the download steps for colors, calendars and events, then the
    // upload steps for calendars and events; because the factory is unscoped, each get builds all
    // of these anew.
    this.googleCalendarSyncProvider = GoogleCalendarSync_Factory.create((Provider) colorDownloaderProvider, (Provider) calendarDownloaderProvider, eventSyncProvider, (Provider) calendarUploaderProvider, eventSyncProvider2);
    // Google task sync needs only the context.
    this.googleTasksSyncProvider = GoogleTasksSync_Factory.create(contextProvider);
    this.realAndroidCategoryDbProvider = DoubleCheck.provider(RealAndroidCategoryDb_Factory.create(provideTasksContentProviderClientProvider, localIdCacheProvider));
    this.categoryDbForAndroidProvider = DoubleCheck.provider(CategoryDbForAndroid_Factory.create((Provider) realAndroidCategoryDbProvider));
    // Microsoft Retrofit, built from the same cached OkHttpClient and converter factory as the
    // Google one.
    this.provideRetrofitProvider2 = DoubleCheck.provider(MicrosoftApiModule_ProvideRetrofitFactory.create(provideOkHttpClientProvider, provideConverterFactoryProvider));
    this.provideCategoriesApiProvider = DoubleCheck.provider(MicrosoftApiModule_ProvideCategoriesApiFactory.create(provideRetrofitProvider2));
    this.categoryUploaderProvider = CategoryUploader_Factory.create((Provider) categoryDbForAndroidProvider, provideCategoriesApiProvider);
    // The Microsoft calendar wrapper reuses the cached RealAndroidCalendarDb shared with the
    // Google wrapper but, unlike it, takes no color database.
    this.calendarDbForAndroidProvider2 = DoubleCheck.provider(com.dorderex.noos.android.microsoft.db.CalendarDbForAndroid_Factory.create((Provider) realAndroidCalendarDbProvider));
    this.provideCalendarsApiProvider2 = DoubleCheck.provider(MicrosoftApiModule_ProvideCalendarsApiFactory.create(provideRetrofitProvider2));
    this.calendarUploaderProvider2 = com.dorderex.noos.microsoft.logic.CalendarUploader_Factory.create((Provider) calendarDbForAndroidProvider2, provideCalendarsApiProvider2);
    // Event category rows are read through the tasks client, not the calendar client, even though
    // they belong to events.
    this.realAndroidEventCategoryDbProvider = DoubleCheck.provider(RealAndroidEventCategoryDb_Factory.create(provideTasksContentProviderClientProvider, localIdCacheProvider));
    this.eventDbForAndroidProvider2 = DoubleCheck.provider(com.dorderex.noos.android.microsoft.db.EventDbForAndroid_Factory.create((Provider) realAndroidEventDbProvider, (Provider) realAndroidAttendeeDbProvider, (Provider) realAndroidEventCategoryDbProvider, (Provider) realAndroidReminderDbProvider));
    // Event attachments also use the tasks client; a separate tasks-package attachment database
    // serves task attachments further down.
    this.realAndroidAttachmentDbProvider = DoubleCheck.provider(RealAndroidAttachmentDb_Factory.create(provideTasksContentProviderClientProvider, localIdCacheProvider));
    this.eventAttachmentDbForAndroidProvider = DoubleCheck.provider(EventAttachmentDbForAndroid_Factory.create((Provider) realAndroidAttachmentDbProvider));
    this.provideEventsApiProvider2 = DoubleCheck.provider(MicrosoftApiModule_ProvideEventsApiFactory.create(provideRetrofitProvider2));
    this.eventUploaderProvider2 = com.dorderex.noos.microsoft.logic.EventUploader_Factory.create((Provider) eventDbForAndroidProvider2, (Provider) eventAttachmentDbForAndroidProvider, provideEventsApiProvider2);
    this.eventSyncProvider3 = com.dorderex.noos.microsoft.logic.EventSync_Factory.create((Provider<com.dorderex.noos.microsoft.db.CalendarDb>) (Provider) calendarDbForAndroidProvider2, eventUploaderProvider2);
    // Unlike the Google sync-state wrapper, this one is cached, so it pulls one
    // RealAndroidSyncStateDb from the unscoped provider and keeps it.
    this.syncStateDbForAndroidProvider2 = DoubleCheck.provider(com.dorderex.noos.android.microsoft.db.SyncStateDbForAndroid_Factory.create((Provider) realAndroidSyncStateDbProvider, provideMoshiProvider));
    this.colorDbForAndroidProvider2 = DoubleCheck.provider(com.dorderex.noos.android.microsoft.db.ColorDbForAndroid_Factory.create((Provider) realAndroidColorDbProvider));
    // ColorsApiDefaults has no dependencies; DoubleCheck keeps a single instance for every
    // Microsoft color downloader.
    this.bindColorsApiProvider = DoubleCheck.provider((Provider) ColorsApiDefaults_Factory.create());
    this.colorDownloaderProvider2 = com.dorderex.noos.microsoft.logic.ColorDownloader_Factory.create((Provider) syncStateDbForAndroidProvider2, (Provider) colorDbForAndroidProvider2, bindColorsApiProvider);
    this.categoryDownloaderProvider = CategoryDownloader_Factory.create((Provider) categoryDbForAndroidProvider, provideCategoriesApiProvider);
    this.calendarDownloaderProvider2 = com.dorderex.noos.microsoft.logic.CalendarDownloader_Factory.create((Provider) calendarDbForAndroidProvider2, provideCalendarsApiProvider2);
    this.eventDownloaderProvider2 = com.dorderex.noos.microsoft.logic.EventDownloader_Factory.create((Provider) syncStateDbForAndroidProvider2, (Provider) eventDbForAndroidProvider2, (Provider) eventAttachmentDbForAndroidProvider, provideEventsApiProvider2);
    this.eventSyncProvider4 = com.dorderex.noos.microsoft.logic.EventSync_Factory.create((Provider<com.dorderex.noos.microsoft.db.CalendarDb>) (Provider) calendarDbForAndroidProvider2, eventDownloaderProvider2);
    // The shared users database is the only tasks-client database here built without LocalIdCache.
    this.realAndroidSharedUsersDbProvider = DoubleCheck.provider(RealAndroidSharedUsersDb_Factory.create(provideTasksContentProviderClientProvider));
    this.sharedUserDbForAndroidProvider = DoubleCheck.provider(SharedUserDbForAndroid_Factory.create((Provider) realAndroidSharedUsersDbProvider));
    // Shared user sync and calendar sync depend on each other, so a delegate breaks the cycle.
    this.microsoftCalendarSyncProvider = new DelegateFactory<>();
    // SharedUserSync receives the placeholder; calling get on it before setDelegatedProvider runs
    // fails with IllegalStateException, so SharedUserSync must not resolve the calendar sync while
    // it is being constructed.
    this.sharedUserSyncProvider =
        SharedUserSync_Factory.create(
            (Provider<SharedUserDb>) (Provider) sharedUserDbForAndroidProvider,
            this.microsoftCalendarSyncProvider);
    // Keeps a handle on the placeholder, because the next statement overwrites the field with the
    // real factory.
    DelegateFactory<MicrosoftCalendarSync> microsoftCalendarSyncDelegate =
        (DelegateFactory) this.microsoftCalendarSyncProvider;
    // Real factory, given the upload steps for categories, calendars and events, then the download
    // steps for colors, categories, calendars and events, and finally the shared user sync that
    // holds the placeholder; it is unscoped, so each get builds a new graph.
    this.microsoftCalendarSyncProvider =
          MicrosoftCalendarSync_Factory.create(
              (Provider) categoryUploaderProvider,
              (Provider) calendarUploaderProvider2,
              eventSyncProvider3,
              (Provider) colorDownloaderProvider2,
              (Provider) categoryDownloaderProvider,
              (Provider) calendarDownloaderProvider2,
              eventSyncProvider4,
              sharedUserSyncProvider);
    // Closes the loop so that get on the placeholder now forwards to the real factory;
    // DelegateFactory accepts this assignment only once.
    microsoftCalendarSyncDelegate.setDelegatedProvider(this.microsoftCalendarSyncProvider);
    // Microsoft task folders are stored through the same cached task list database that the
    // DbManagerForAndroid receives.
    this.taskFolderDbForAndroidProvider = DoubleCheck.provider(TaskFolderDbForAndroid_Factory.create((Provider) realAndroidTaskListDbProvider));
    this.provideTaskFoldersApiProvider = DoubleCheck.provider(MicrosoftApiModule_ProvideTaskFoldersApiFactory.create(provideRetrofitProvider2));
    this.taskFolderUploaderProvider = TaskFolderUploader_Factory.create((Provider) taskFolderDbForAndroidProvider, provideTaskFoldersApiProvider);
    this.realAndroidTaskDbProvider = DoubleCheck.provider(RealAndroidTaskDb_Factory.create(provideTasksContentProviderClientProvider, localIdCacheProvider));
    this.realAndroidReminderDbProvider2 = DoubleCheck.provider(com.dorderex.noos.android.db.tasks.RealAndroidReminderDb_Factory.create(provideTasksContentProviderClientProvider, localIdCacheProvider));
    this.realAndroidTaskCategoryDbProvider = DoubleCheck.provider(RealAndroidTaskCategoryDb_Factory.create(provideTasksContentProviderClientProvider, localIdCacheProvider));
    // Combines the task, task reminder and task category databases, all on the tasks client with
    // LocalIdCache.
    this.taskDbForAndroidProvider = DoubleCheck.provider(TaskDbForAndroid_Factory.create((Provider) realAndroidTaskDbProvider, (Provider) realAndroidReminderDbProvider2, (Provider) realAndroidTaskCategoryDbProvider));
    this.realAndroidAttachmentDbProvider2 = DoubleCheck.provider(com.dorderex.noos.android.db.tasks.RealAndroidAttachmentDb_Factory.create(provideTasksContentProviderClientProvider, localIdCacheProvider));
    this.taskAttachmentDbForAndroidProvider = DoubleCheck.provider(TaskAttachmentDbForAndroid_Factory.create((Provider) realAndroidAttachmentDbProvider2));
    this.provideTasksApiProvider = DoubleCheck.provider(MicrosoftApiModule_ProvideTasksApiFactory.create(provideRetrofitProvider2));
    this.taskUploaderProvider = TaskUploader_Factory.create((Provider) taskDbForAndroidProvider, (Provider) taskAttachmentDbForAndroidProvider, provideTasksApiProvider);
    // TaskSync is created twice from one factory class, here around the uploader and on the
    // matching later line around the downloader.
    this.taskSyncProvider = TaskSync_Factory.create((Provider<TaskFolderDb>) (Provider) taskFolderDbForAndroidProvider, taskUploaderProvider);
    this.taskFolderDownloaderProvider = TaskFolderDownloader_Factory.create((Provider) taskFolderDbForAndroidProvider, provideTaskFoldersApiProvider);
    this.taskDownloaderProvider = TaskDownloader_Factory.create((Provider) taskDbForAndroidProvider, (Provider) taskAttachmentDbForAndroidProvider, provideTasksApiProvider);
    this.taskSyncProvider2 = TaskSync_Factory.create((Provider<TaskFolderDb>) (Provider) taskFolderDbForAndroidProvider, taskDownloaderProvider);
    // Shared user sync and tasks sync depend on each other, so a delegate breaks the cycle.
    this.microsoftTasksSyncProvider = new DelegateFactory<>();
    // A second SharedUserSync factory, separate from the calendar one but drawing on the same
    // cached SharedUserDbForAndroid.
    this.sharedUserSyncProvider2 =
        SharedUserSync_Factory.create(
            (Provider<SharedUserDb>) (Provider) sharedUserDbForAndroidProvider,
            this.microsoftTasksSyncProvider);
    // Saved before the field is overwritten, so the placeholder can still be pointed at the real
    // factory afterwards.
    DelegateFactory<MicrosoftTasksSync> microsoftTasksSyncDelegate =
        (DelegateFactory) this.microsoftTasksSyncProvider;
    // Arguments are the upload steps for categories, task folders and tasks, the download steps
    // for categories, task folders and tasks, then the shared user sync; category upload and
    // download reuse the calendar side's factories, so both share the cached category database and
    // API.
    this.microsoftTasksSyncProvider =
          MicrosoftTasksSync_Factory.create(
              (Provider) categoryUploaderProvider,
              (Provider) taskFolderUploaderProvider,
              taskSyncProvider,
              (Provider) categoryDownloaderProvider,
              (Provider) taskFolderDownloaderProvider,
              taskSyncProvider2,
              sharedUserSyncProvider2);
    // From here on, the tasks-side SharedUserSync resolves the real MicrosoftTasksSync through its
    // placeholder.
    microsoftTasksSyncDelegate.setDelegatedProvider(this.microsoftTasksSyncProvider);
  }

  /**
   * Each call builds a new Orchestrator. DoubleCheck.lazy defers get until first use and then
   * caches the result within that Lazy. The manager provider is cached by the component, so it is
   * shared, while the four sync providers are unscoped. For example, two calls that both reach
   * Google calendar sync yield two GoogleCalendarSync objects but one DbManagerForAndroid.
   */
  @Override
  public Orchestrator orchestrator() {
    return new Orchestrator(
        getTokenManager(),
        DoubleCheck.lazy((Provider) dbManagerForAndroidProvider),
        DoubleCheck.lazy((Provider) googleCalendarSyncProvider),
        DoubleCheck.lazy((Provider) googleTasksSyncProvider),
        DoubleCheck.lazy((Provider) microsoftCalendarSyncProvider),
        DoubleCheck.lazy((Provider) microsoftTasksSyncProvider));
  }

  /**
   * Calls the module method on each use with no caching here; whether the result is the same
   * TokenManager the interceptor holds depends on SyncModule.
   */
  private TokenManager getTokenManager() {
    return SyncModule_ProvideTokenManagerFactory.proxyProvideTokenManager(context);
  }

  /**
   * Each setter rejects null at once through checkNotNull with a NullPointerException, and a
   * repeated call simply overwrites the earlier value.
   */
  private static final class Builder implements SyncComponent.Builder {
    private Context context;

    private Pair<ContentProviderClient, ContentProviderClient>
        contentProviderClients;

    private User user;

    /**
     * Stored as the kotlin Lazy itself; the builder never forces it.
     */
    private Lazy<OkHttpClient> okHttpClient;

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder contentProviderClients(
        Pair<ContentProviderClient, ContentProviderClient> contentProviderClients) {
      this.contentProviderClients = Preconditions.checkNotNull(contentProviderClients);
      return this;
    }

    @Override
    public Builder user(User user) {
      this.user = Preconditions.checkNotNull(user);
      return this;
    }

    @Override
    public Builder okHttpClient(Lazy<OkHttpClient> okHttpClient) {
      this.okHttpClient = Preconditions.checkNotNull(okHttpClient);
      return this;
    }

    /**
     * The checks run in declaration order and stop at the first missing value. The message names
     * the type rather than the setter: with only the context and the pair set, it reads
     * "com.dorderex.noos.auth.User must be set", and a missing pair reads "kotlin.Pair must be
     * set".
     */
    @Override
    public SyncComponent build() {
      if (context == null) {
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
      }
      if (contentProviderClients == null) {
        throw new IllegalStateException(
            Pair.class.getCanonicalName() + " must be set");
      }
      if (user == null) {
        throw new IllegalStateException(
            User.class.getCanonicalName() + " must be set");
      }
      if (okHttpClient == null) {
        throw new IllegalStateException(
            Lazy.class.getCanonicalName() + " must be set");
      }
      // initialize reads the builder's fields once and the component keeps no reference to the
      // builder, so later setter calls do not change an already built component.
      return new DaggerSyncComponent(this);
    }
  }
}
