// Stand-in for the game's backend: real parse-server (with the game's cloud functions as a plain
// stand-in in cloud/main.js) on a local PostgreSQL database, and real s3rver as the game's file
// storage. Both listen on 127.0.0.1 only. Started and stopped by start.sh and stop.sh.
const path = require('path');

const dataDir = path.join(__dirname, 'data');
// parse-server's log files (its logsFolder option), set before its first logger is made.
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(dataDir, 'logs');

const { ParseServer } = require('parse-server');
const S3rver = require('s3rver');

new S3rver({
  address: '127.0.0.1',
  port: 4568,
  silent: true,
  directory: path.join(dataDir, 's3'),
  configureBuckets: [{ name: 'hps' }],
}).run().then(() => console.log('file storage on http://127.0.0.1:4568/hps'));

ParseServer.startApp({
  appId: 'hps',
  masterKey: process.env.PARSE_MASTER_KEY || 'hps-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://hps:hps@127.0.0.1:5432/hps',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  serverURL: 'http://127.0.0.1:1337/parse',
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  logLevel: 'warn',
  // The game plays on after personaliseAccount sets a new password on the session it has.
  revokeSessionOnPasswordReset: false,
}).then(() => console.log('parse-server on http://127.0.0.1:1337/parse'));

// parse-server closes its own listener on SIGTERM; the storage would keep the process alive.
process.on('SIGTERM', () => process.exit(0));
