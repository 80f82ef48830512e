#!/usr/bin/env python3
"""Points imports of one class under made-up packages at the class the tree holds. Idempotent."""
import os, re, sys
ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'java')
M = {}
def add(target, *pkgs):
    name = target.rsplit('.', 1)[1]
    for p in pkgs:
        M[p + '.' + name] = target
add('app.di2.AppContainer', *'a.a.a.a.z5 app.base.core.common.locator app.base.shared.lib.inject app.client.android.base.app app.client.android.base.di app.client.base.core.container app.client.common.base.di app.client.core.main.container app.client.mobile.core.di app.common.main.core.di app.core.base.common.di app.core.common.base.di app.core.common.base.services app.core.main.common.di app.core.shared.base.services app.core.shared.common.container app.lib.core.base.container app.main.android.base.di app.news.client.core.di app.reader.client.core.container app.reader.client.main.di app.shared.android.base.di app.shared.android.core.di app.shared.common.base.container app.shared.core.base.container app.shared.core.base.di app.shared.core.main.services app.shared.mobile.core.runtime com.evsanor.pressreader.android.app'.split())
add('logging.Logger2', 'app.logging', 'h20')
M['app.logging.Logger'] = M['h20.Logger'] = None  # other simple name: left alone
add('events.EventBus', 'bus', 'app.events', 'eventbus', 'app.bus', 'wr')
add('provision.DeferredProvider', 'deferred')
add('session.CurrentSession', 'app.session', 'q8', 'account')
add('app.di.providers.AppSettings', 'app.de.providers', 'config')
add('listeners.ArticleListener', 'sq', 'app.listeners', 'events', 'app.navigation', 'app.articlelistener')
add('cards.ArticleCardBinder', 'lv', 'app.binding', 'cardbinding', 'app.cards', 'app.articlecards', 'app.reader', 'pdf')
add('layout.ArticlePreviewLayoutManager', 'gr', 'app.layout', 'previewlayout', 'preview', 'app.articlelayout', 'layouts', 'app.previewlayout', 'app.preview')
add('lq.ArticlePreviewModel', 'models', 'articles', 'app.articlemodels', 'app.articleitems')
add('lq.ArticleItem', 'app.feeditems', 'models', 'cards', 'app.feed', 'feed', 'articles', 'app.cards', 'feedlist', 'app.feedmodels', 'app.articleitems')
add('lq.Article', 'models', 'app.feed', 'app.feeditems', 'feed')
add('app.issue.Article', 'issue', 'model')
add('com.evsanor.pressreader.android.core.net.ApiRequest', 'app.api', 'fw', 'com.reader.app.core.data.api', 'app.shared.mobile.core.data.net', 'app.client.core.main.data.api')
add('com.evsanor.pressreader.android.core.ServiceManager', 'app.service', 'com.reader.app.core.data', 'app.reader.client.core.common', 'app.client.android.main.services')
add('com.evsanor.pressreader.android.core.net.AuthService', 'app.billing')
add('com.evsanor.pressreader.android.core.auth.AuthResultHandler', 'app.shared.android.core.auth')
add('app.threading.HandlerHolder', 'v0', 'threading', 'handlers')
add('app.common.DeviceInfo', 'kc', 'app.device')
add('utils.AccountUtils', 'ma', 'account', 'app.account', 'util', 'app.util', 'display', 'app.utils', 'accounts', 'helpers', 'app.display', 'app.accounts', 'app.account.ops')
add('app.issue.parse.ErrorHandler', 'app.pageslider')
add('app.di.providers.ServiceStore', 'app.services')
add('app.di2.ComponentHolder', 'app.di')
add('tq.Comment', 'comments', 'model', 'entities')
add('app.catalog.IssueSource', 'source', 'sources', 'issues', 'issuelist', 'app.issue', 'app.issue.pagesets', 'app.reading', 'app.articles', 'entities', 'tq', 'model', 'comments', 'app.bookmarks')
add('rx.ext.subscribeSafely', 'reactive')
add('launch.SplashState', 'splash')
add('mirovik.MirovikController', 'app.mirovik')
add('kj.NewspaperProvider', 'newspapers', 'app.kiosk', 'app.provider', 'app.newspapers')
add('app.databinding.AuthorizationBinding', 'app.binding', 'app.accounts.authorization.ui')
add('language.LanguageModel', 'languages', 'll', 'app.language')
add('app.articledetails.TranslatableFragment', 'articledetails')
add('app.search.SearchQuery', 'app.client.android.base.search')
add('lq.AdBlock', 'cards')
add('lq.OnboardingBlock', 'cards')
add('feed.ContinueReadingModel', 'cards', 'app.feeditems')
add('lq.FeedArticleModel', 'articles')
add('lq.SectionHeaderModel', 'feedmodels')
add('files.FileUtils', 'app.utils', 'app.files', 'streams')
add('navigation.NavBarProvider', 'routing', 'app.router')
add('com.evsanor.pressreader.android.core.mirovik.HotSpotInfo', 'com.evsanor.pressreader.android.core.mirovik.model')
add('com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse', 'com.evsanor.pressreader.android.banners.model')
add('com.evsanor.pressreader.android.oem.publications.thumbnail.view.MoreView', 'com.evsanor.pressreader.android.home.thumbnail.view')
add('com.evsanor.pressreader.android.oem.publications.thumbnail.view.ThumbnailView', 'com.evsanor.pressreader.android.v2.thumbnail.view')
add('logging.Logger2', 'app.log')
add('provision.DeferredProvider', 'app.provider')
add('ixnotor.model.Subscription2', 'subscriptions')
add('app.account.providers.AuthAccount', 'app.auth', 'auth', 'js', 'app.accounts')
add('mvi.ViewState', 'app.mvi')
add('mvi.ViewEvent', 'app.mvi')
add('mvi.ViewAction', 'app.mvi')
add('provision.DeferredProvider', 'supply')
add('com.evsanor.pressreader.android.mylibrary.ToolbarActionsView', 'com.evsanor.pressreader.android.oem.publications.view')
add('app.collections.CollectionList', 'collections')
add('db.Database', 'adapters', 'kj')
add('parsing.ParseUtils', 'app.news.client.core.util.text')
add('app.session3.SessionEvent', 'events', 'app.session')
add('app.session3.CatalogEvent', 'events')
add('lq.FeedArticleModel', 'feed', 'app.feed')
add('app.articlepreview2.ArticleLoopHolder', 'threecolumn')
add('app.issue.Article', 'app.content')
add('app.memory.PingMemory', 'memory')
add('session.SessionInfo', 'app.settings')
add('images.ImageServerConfig', 'config', 'tq', 'app.models', 'app.issue', 'app.images')
add('navigation.ActivityHelper', *'app.navigation pm app.ui ui app.util app.core.common.base routing app.router app.activities app.common app.shared.main.common app.shared.core.main app.shared.core.base app.shared.common.base app.shared.android.core app.news.client.core app.main.android.base app.core.base.common app.client.common.base app.client.base.core app.client.android.base'.split())
add('app.client.android.base.core.DeviceUtils', 'app.client.core.main.data', 'app.client.mobile.core.common')
add('app.issues.BaseActivity', 'app.client.mobile.core')
add('app.client.core.main.opinions.OpinionResponse', 'app.reader.client.main.comments', 'app.shared.android.core.opinion')
def exists(fqn):
    base = os.path.join(ROOT, *fqn.split('.'))
    return os.path.exists(base + '.java') or os.path.exists(base + '.kt')
# a made-up name that is a class of the tree after all is left alone
M = {k: v for k, v in M.items() if v and k != v and not exists(k)}
IMP = re.compile(r'^(\s*import\s+(?:static\s+)?)([\w.]+)(\s*;?\s*)$', re.M)
changed = 0
for root, _, files in os.walk(ROOT):
    for f in files:
        if not f.endswith(('.java', '.kt')):
            continue
        p = os.path.join(root, f)
        src = open(p, encoding='utf-8').read()
        # a class in the target's own package needs no import of itself
        out = IMP.sub(lambda m: m.group(1) + M.get(m.group(2), m.group(2)) + m.group(3), src)
        if out != src:
            open(p, 'w', encoding='utf-8').write(out)
            changed += 1
print('files changed:', changed)
