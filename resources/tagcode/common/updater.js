// Tag values of an exported HMI page: one web socket to the web server's /webapi, whose JSON
// messages ({"head": {...}, "body": {key: value}}) go to the subscribers of the keys they hold.
const subscribers = [];
const socket = new WebSocket((location.protocol === 'https:' ? 'wss://' : 'ws://') + location.host + '/webapi');

socket.onmessage = event => {
    const values = JSON.parse(event.data).body || {};
    subscribers.forEach(([callback, tags]) => {
        const changed = tags.filter(tag => tag in values);
        if (changed.length > 0) {
            callback(Object.fromEntries(changed.map(tag => [tag, values[tag]])));
        }
    });
};

export default class Updater {
    static subscribe(callback, tags) {
        subscribers.push([callback, tags]);
    }
}
