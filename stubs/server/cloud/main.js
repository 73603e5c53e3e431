// Stand-in for the game's cloud code: the functions the app calls, doing the work from their
// inputs. Errors reach the app as the message {"code":N}, which ParseManager.GetParseErrorCode reads.
const NOT_LOGGED_IN = 1017;
const NOT_FOUND = 523;
const BAD_INPUT = 400;
const master = { useMasterKey: true };

function fail(code) {
  throw new Parse.Error(Parse.Error.SCRIPT_FAILED, JSON.stringify({ code }));
}

function caller(request) {
  if (!request.user) fail(NOT_LOGGED_IN);
  return request.user;
}

async function playerBySearchId(searchId) {
  return new Parse.Query(Parse.User).equalTo('z_id', Number(searchId)).first(master);
}

// A new player: the next search id n, with the account default_n / default_n.
Parse.Cloud.define('autoSignUp', async () => {
  let counter = await new Parse.Query('Counter').equalTo('name', 'search_id').first(master);
  if (!counter) {
    counter = new Parse.Object('Counter');
    counter.set('name', 'search_id');
    counter.set('value', 0);
  }
  counter.increment('value');
  await counter.save(null, master);
  const n = counter.get('value');
  const user = new Parse.User();
  user.set('username', 'default_' + n);
  user.set('password', 'default_' + n);
  user.set('z_id', n);
  await user.signUp(null, master);
  return n;
});

// Links an SNS account to the caller's player.
Parse.Cloud.define('saveOrUpdateSNSLogin_V2', async (request) => {
  const user = caller(request);
  const { my_id, sns_type, sns_id } = request.params;
  if (Number(my_id) !== user.get('z_id') || !sns_type || !sns_id) fail(BAD_INPUT);
  user.set('sns_type', sns_type);
  user.set('sns_id', sns_id);
  await user.save(null, master);
  return sns_id;
});

// The search id of the player that SNS account is linked to.
Parse.Cloud.define('snsRestoreGame', async (request) => {
  const { sns_type, sns_id } = request.params;
  const player = await new Parse.Query(Parse.User).equalTo('sns_type', sns_type).equalTo('sns_id', sns_id).first(master);
  if (!player) fail(NOT_FOUND);
  return player.get('z_id');
});

// Records that the caller was invited by the player with that search id.
Parse.Cloud.define('enterInviteCode', async (request) => {
  const user = caller(request);
  const codeId = Number(request.params.code_id);
  if (codeId === user.get('z_id')) fail(BAD_INPUT);
  const inviter = await playerBySearchId(codeId);
  if (!inviter) fail(NOT_FOUND);
  user.set('invited_by', codeId);
  await user.save(null, master);
  return inviter.get('username');
});

// Gives the caller's account the name and password they chose.
Parse.Cloud.define('personaliseAccount', async (request) => {
  const user = caller(request);
  const { username, password } = request.params;
  if (!username || !password) fail(BAD_INPUT);
  user.set('username', username);
  user.set('password', password);
  await user.save(null, master);
  return username;
});
